/*
 * Shows a token form. A click checks the token with auth.test, fetches the team's icon with
 * team.info and appends a TeamEntity for the workspace to the stored list. The network calls run
 * in the fragment's lifecycle scope, and any exception is logged and its message shown in
 * authMessage. On success the screen either pops itself back to the channel list or, on a first
 * sign-in, replaces itself with a new ChannelListFragment.
 */
package app.channels.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.EditText
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import app.api.ApiService
import app.settings.PreferencesStore
import app.settings.TeamKeys
import com.selnetra.sladeleter.R
import com.selnetra.sladeleter.entities.TeamEntity
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

private const val ADD_TEAM = "addTeam"

/**
 * Signs a workspace in with its token and adds it to the stored team list.
 */
class AuthFragment : Fragment(), KodeinAware {

    override val kodein by closestKodein()
    private val apiService: ApiService by instance()
    private val preferencesStore: PreferencesStore by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_auth, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val message = view.findViewById<TextView>(R.id.authMessage)
        view.findViewById<View>(R.id.signIn).setOnClickListener {
            val token = view.findViewById<EditText>(R.id.token).text.toString().trim()
            if (token.isEmpty()) {
                message.text = getString(R.string.empty_token)
                return@setOnClickListener
            }
            message.text = ""
            lifecycleScope.launch {
                try {
                    val auth = apiService.checkToken(token)
                    // A null ok counts as a refusal, as does false; the API's error text is then
                    // shown and nothing is stored.
                    if (auth.ok != true) {
                        message.text = auth.error
                        return@launch
                    }
                    val icon = apiService.getTeamInfo(token).team?.icon?.get("image_68")
                    // The list is read, extended and written back in full, so a token already
                    // stored is added a second time.
                    val teams = preferencesStore.getList(TeamKeys.teamListKey, TeamEntity())
                    teams.add(TeamEntity(name = auth.team ?: "", iconUrl = icon ?: "", userId = auth.userId ?: "", token = token))
                    preferencesStore.putList(TeamKeys.teamListKey, teams)
                    // A fragment made without getAuthFragment has no arguments, so the null
                    // comparison sends it to the replace branch.
                    if (arguments?.getBoolean(ADD_TEAM) == true) {
                        parentFragmentManager.popBackStack()
                    } else {
                        parentFragmentManager.beginTransaction().replace(R.id.main_frame, ChannelListFragment()).commit()
                    }
                } catch (e: Exception) {
                    Timber.e(e)
                    message.text = e.message
                }
            }
        }
    }

    companion object factory {
        /**
         * With [addTeam], the screen is reached from the channel list, to which it returns.
         */
        fun getAuthFragment(addTeam: Boolean) = AuthFragment().apply {
            // The flag is kept in the arguments bundle so that it is still there when the system
            // recreates the fragment.
            arguments = Bundle().apply { putBoolean(ADD_TEAM, addTeam) }
        }
    }
}
