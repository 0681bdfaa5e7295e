/*
 * Lists the stored teams in a RecyclerView, followed by an add row, and acts as the EntityWriter
 * that the TeamAdapter is given. write loads the chosen team's channels with its token and shows
 * their names, or the channelMessage view if loading fails. Picking a channel opens DeleteFragment
 * on a ChannelEntity for that channel and team, on the back stack. On opening, the first stored
 * team is loaded at once.
 */
package app.channels.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ArrayAdapter
import android.widget.ListView
import android.widget.TextView
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.model.ChannelsItem
import app.adapters.TeamAdapter
import app.api.ApiService
import app.settings.EntityWriter
import app.settings.PreferencesStore
import app.settings.TeamKeys
import com.selnetra.sladeleter.R
import com.selnetra.sladeleter.entities.ChannelEntity
import com.selnetra.sladeleter.entities.TeamEntity
import com.selnetra.sladeleter.enum_.TeamType
import kotlinx.coroutines.launch
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * The stored teams, with an add row, and the channels of the selected team.
 */
class ChannelListFragment : Fragment(), KodeinAware, EntityWriter<TeamEntity> {

    override val kodein by closestKodein()
    private val apiService: ApiService by instance()
    private val preferencesStore: PreferencesStore by instance()

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        return inflater.inflate(R.layout.fragment_channel_list, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        val teams = preferencesStore.getList(TeamKeys.teamListKey, TeamEntity())
        // The add row goes only into this copy, so teams, and the first-team load below, never
        // include it.
        val rows = ArrayList(teams)
        rows.add(TeamEntity(name = getString(R.string.add_team), type = TeamType.ADD_TEAM))
        val teamList = view.findViewById<RecyclerView>(R.id.teams)
        teamList.layoutManager = LinearLayoutManager(context)
        teamList.adapter = TeamAdapter(requireActivity(), rows, this)

        // BuyFragment's close removes it, so it is laid over this list; MoreAppsFragment's back pops.
        view.findViewById<View>(R.id.buy).setOnClickListener {
            parentFragmentManager.beginTransaction().add(R.id.main_frame, BuyFragment()).commit()
        }
        view.findViewById<View>(R.id.moreApps).setOnClickListener {
            parentFragmentManager.beginTransaction().replace(R.id.main_frame, MoreAppsFragment())
                .addToBackStack(null).commit()
        }
        // With no stored team, no request is made.
        if (teams.isNotEmpty()) write(0, teams[0])
    }

    /**
     * Needs the fragment's view, so it may be called only between onViewCreated and the view's
     * destruction.
     */
    override fun write(pos: Int, entity: TeamEntity) {
        val view = requireView()
        val message = view.findViewById<TextView>(R.id.channelMessage)
        val list = view.findViewById<ListView>(R.id.channels)
        lifecycleScope.launch {
            val channels: List<ChannelsItem> = try {
                apiService.getChannels(entity.token).channels?.filterNotNull()
            } catch (e: Exception) {
                Timber.e(e)
                null
            } ?: run {
                message.visibility = View.VISIBLE
                list.visibility = View.GONE
                return@launch
            }
            message.visibility = View.GONE
            list.visibility = View.VISIBLE
            // Names are shown in the order of channels, so a row's position indexes channels in
            // the click handler below.
            list.adapter = ArrayAdapter(view.context, android.R.layout.simple_list_item_1, channels.map { it.name })
            list.setOnItemClickListener { _, _, position, _ ->
                // The history is walked back from now, so the run covers all of it.
                val latest = (System.currentTimeMillis() / 1000 + 1).toString()
                parentFragmentManager.beginTransaction()
                    .replace(R.id.main_frame, DeleteFragment.newInstance(ChannelEntity(channels[position].id, latest, entity)))
                    .addToBackStack(null)
                    .commit()
            }
        }
    }
}
