/*
 * Lists promoted apps read from a JSON string cached in preferences, with a back button that pops
 * the back stack. Dependencies come lazily from the closest Kodein container. onViewCreated parses
 * the string into ChannelDetails entries. If parsing fails or yields nothing, the list gets no
 * adapter; otherwise PromotionAdapter shows the entries.
 */
package app.channels.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.ImageView
import androidx.fragment.app.Fragment
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import api.model.ChannelDetails
import app.adapters.PromotionAdapter
import app.api.ApiService
import app.settings.AppEvents
import app.settings.PreferencesStore as SharedPreferenceHelper
import com.google.firebase.analytics.FirebaseAnalytics
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import com.selnetra.sladeleter.R
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class MoreAppsFragment : Fragment(), KodeinAware {
    /**
     * Each property delegated with instance() below is resolved from this container on first read,
     * so the fragment must be attached by then.
     */
    override val kodein: Kodein by closestKodein()
    private val apiService: ApiService by instance()
    private val sharedPreferenceHelper: SharedPreferenceHelper by instance()
    private val gson: Gson by instance()
    private val firebaseAnalytics: FirebaseAnalytics by instance()

    override fun onCreateView(
        inflater: LayoutInflater,
        container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_more_app, container, false)
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)

        requireView().findViewById<ImageView>(R.id.back).setOnClickListener {
            activity?.supportFragmentManager?.popBackStack()
        }

        var moreApps: ArrayList<ChannelDetails>? = null

        kotlin.runCatching {
            // Parsing uses a fresh Gson that serializes nulls, not the injected one. Gson returns
            // null for a null string, and malformed JSON throws, which is caught below.
            moreApps = GsonBuilder().serializeNulls().create().fromJson(
                sharedPreferenceHelper.getString2(
                    AppEvents.moreAppsKey
                ),
                object : TypeToken<ArrayList<ChannelDetails>>() {}.type
            )
        }.onFailure {
            moreApps = null
            Timber.e(it)
        }

        // A parse failure, a missing value and an empty array are handled alike: the screen shows
        // only the back button.
        if (moreApps.isNullOrEmpty()) {
            return
        }

        val recyclerView = requireView().findViewById<RecyclerView>(R.id.recyclerView)
        recyclerView.layoutManager = LinearLayoutManager(context)
        // The cast only restores the non-null type, since the null case returned above. activity!!
        // throws if the fragment is detached.
        recyclerView.adapter =
            PromotionAdapter(activity!!, moreApps as ArrayList<ChannelDetails>, firebaseAnalytics)
    }
}
