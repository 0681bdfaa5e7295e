/*
 * Runs a start/stop loop that deletes messages from one channel and shows the progress. The
 * channel arrives through the fragment arguments. Starting launches two coroutines in
 * lifecycleScope: deleteMessages pages back through the channel history on the IO dispatcher and
 * deletes matching messages, while refreshMessageList re-renders the current page every 500 ms.
 * Both loops share running, state, foundCount and deletedCount. Unless promo mode is on, each
 * successful deletion uses one credit from the activity-scoped CounterViewModel, and the run stops
 * when no credit is left.
 */
package app.channels.ui

import android.os.Build
import android.os.Bundle
import android.text.Html
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.LinearLayout
import android.widget.TextView

import androidx.fragment.app.Fragment

import app.api.ApiService
import api.model.Conversation
import app.settings.AppConfig
import app.settings.AppEvents
import app.settings.CoroutineHelper
import billing.viewmodel.CounterViewModel

import com.google.firebase.analytics.FirebaseAnalytics
import com.selnetra.sladeleter.R
import com.selnetra.sladeleter.entities.ChannelEntity

import androidx.lifecycle.Observer
import androidx.lifecycle.ViewModelProviders
import androidx.lifecycle.lifecycleScope

import kotlinx.coroutines.Dispatchers

import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext

import org.kodein.di.KodeinAware
import org.kodein.di.android.x.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

/**
 * Bundle key under which newInstance stores the channel and onCreate reads it back.
 */
private const val ARG_PARAM1 = "param1"

/**
 * A simple [Fragment] subclass.
 * Use the [DeleteFragment.newInstance] factory method to
 * create an instance of this fragment.
 */
class DeleteFragment : Fragment(),KodeinAware {

    override val kodein by closestKodein()


    private val apiService: ApiService by instance()
    private val firebaseAnalytics: FirebaseAnalytics by instance()

    private lateinit var mainViewModel:CounterViewModel

    /**
     * Start/stop sets this flag, and Close, onDestroyView or the delete loop itself can clear it.
     * Both loops poll it, so clearing it ends them at their next check rather than at once.
     */
    private var running = false

    /**
     * Latest history page. deleteMessages replaces it and sets isDeleted on its messages, and
     * refreshMessageList reads it to render.
     */
    var state: Conversation = Conversation()
    private var channel:ChannelEntity? = null

    /**
     * foundCount is reset on every start, but deletedCount never is, so it keeps growing across
     * runs for as long as this instance lives.
     */
    var foundCount = 0
    var deletedCount = 0

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        arguments?.let {
            // If no arguments were set, channel stays null, and deleteMessages will then throw on
            // its first !!.
            channel = it.getParcelable(ARG_PARAM1)
            Timber.d("jdoe id:${channel?.id}")
        }

        // The ViewModel is scoped to the activity, so other fragments of the same activity share
        // this credit counter.
        mainViewModel = ViewModelProviders.of(activity!!).get(CounterViewModel::class.java)
    }

    override fun onCreateView(
        inflater: LayoutInflater, container: ViewGroup?,
        savedInstanceState: Bundle?
    ): View? {
        return inflater.inflate(R.layout.fragment_delete, container, false)
    }

    override fun onDestroyView() {
        super.onDestroyView()
        // Stops both loops once the view is gone, because their UI updates call requireView.
        running = false
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        Timber.d("channel:${channel}")

        val userText = view.findViewById<TextView>(R.id.userMessage)
        userText.visibility = View.GONE

        // In promo mode the credit count is hidden, and deleteMessages also skips its credit
        // check.
        if(AppConfig.isPromoEnabled){
            val nbrView = view.findViewById<LinearLayout>(R.id.nbrView)
            nbrView.visibility = View.GONE
        }

        view.findViewById<TextView>(R.id.close).setOnClickListener {
            running = false
            activity?.supportFragmentManager?.popBackStack()
        }

        // Toggles the run. Going from stopped to running launches both coroutines. Going from
        // running to stopped only clears the flag, and the loops exit on their own.
        view.findViewById<TextView>(R.id.startStop).setOnClickListener {
            view.findViewById<TextView>(R.id.userMessage).visibility = View.GONE
            running = !running
            if (running) {
                lifecycleScope.launch {
                     foundCount = 0
                    deleteMessages()
                }
                lifecycleScope.launch {
                    refreshMessageList()
                }
            }
            updateStartStopLabel()
        }

        // Shows the remaining credit. The !! throws if the counter ever holds null.
        mainViewModel.counter.observe(viewLifecycleOwner,object: Observer<Int>{
            override fun onChanged(t: Int?) {
                view.findViewById<TextView>(R.id.nbrYouCanDeleteList).text = t!!.toString()
            }

        });
    }

    /**
     * The cursor starts at channel.latest. After each processed message it moves to that message's
     * ts, so the next request uses the ts of the last message handled on the previous page.
     */
    suspend fun deleteMessages()  = withContext(Dispatchers.IO){
        // paging cursor, advanced to the last processed message
        var oldest = channel!!.latest!!

        while (running) {
            try {
                state = apiService.getConversationHistory(oldest = oldest,channelId = channel!!.id!!, token = channel!!.team!!.token)
                // An empty page with hasMore == false ends the run with a notice. An empty page
                // with hasMore null or true waits one second and retries with the same cursor.
                if (state.messages == null || state.messages!!.isEmpty()) {
                    if(state.hasMore == false) {
                        running = false
                        activity?.runOnUiThread {
                            val userText =
                                requireView().findViewById<TextView>(R.id.userMessage)
                            userText.text =
                               getString(R.string.no_more_message_found_that_can_be_deleted)
                            userText.visibility = View.VISIBLE
                        }
                        break
                    }
                    // nothing found yet, poll again
                    Thread.sleep(1000)
                } else {

                    val userId = channel?.team?.userId

                    // Counts every message on the page, including those the filter below skips.
                    foundCount += state.messages!!.size

                    for (message in state.messages!!) {
                        try {
                            if(!running){
                                break
                            }
                            if (!AppConfig.isPromoEnabled) {
                                // Credit is checked before each message. When the counter is 0 or
                                // less, the run stops with a notice and the rest of the page is
                                // left alone.
                                if (mainViewModel.counter.value!! <= 0) {
                                    running = false
                                    activity?.runOnUiThread {
                                        val userText =
                                            requireView().findViewById<TextView>(R.id.userMessage)
                                        userText.text =
                                            getString(R.string.not_enough_credit)
                                        userText.visibility = View.VISIBLE
                                    }
                                    break
                                }
                            }
                            // A message is deleted only if it has a ts and either it has no
                            // author, the team user id is unknown, or the author matches. With
                            // userId "U1", messages by "U1" or with no user are deleted, while one
                            // by "U2" is skipped but still moves the cursor.
                            if (message?.ts != null && (message.user == null || userId == null || message.user == userId)){
                                val json = apiService.deleteMessage(
                                    channelId = channel!!.id!!,
                                    token = channel!!.team!!.token, timestamp = message.ts
                                )
                                // Success is judged by searching the raw response text for
                                // "ok":true, not by parsing it.
                                val deleteOk = json.contains("\"ok\":true")
                                if(deleteOk){
                                    message.isDeleted = true
                                    deletedCount++
                                }
                                // This event is logged after every delete call, whether or not it
                                // succeeded.
                                firebaseAnalytics.logEvent(AppEvents.messageDeletedByOneKey(),null)
                                if(deleteOk){
                                    // the counter is updated on the main dispatcher
                                    withContext(Dispatchers.Main){
                                        mainViewModel.decrement()
                                    }
                                }
                            }
                            // Skipped messages also move the cursor. A null message or ts throws
                            // here and is caught below, so the cursor stays put for that entry.
                            oldest = message!!.ts!!
                        }
                        catch (ex:Exception){
                            // One failing message is logged, and the loop goes on to the next one.
                            Timber.e(ex)
                        }
                    }

                }
            }
            catch (ex:Throwable){
                // A page-level failure is logged, and the while loop retries at once with the same
                // cursor.
                Timber.e(ex)
            }
        }
        // Once the loop ends, the button label is switched back to Start.
        updateStartStopLabel()

    }

    /**
     * Rebuilds the whole list as HTML from the current page. Deleted messages are shown red with a
     * "deleted" prefix, the others black, one per line.
     */
    suspend fun refreshMessageList() = withContext(Dispatchers.Default){
        try {
            while (running) {
                // Sleeping first renders once more after the run ends, with its final counts.
                Thread.sleep(500)
                CoroutineHelper.launchOnMain {
                    var list = ""
                    if (!state.messages.isNullOrEmpty()) {
                        for (message in state.messages!!) {
                            if (message == null) continue
                            if (message.isDeleted) {
                                list += "<font color=#e80f00>(${getString(R.string.deleted)}) ${message.text}</font><br>"
                            } else {
                                list += "<font color=#000000>${message.text}</font><br>"
                            }
                        }
                    }

                    // On API 24 and above, fromHtml needs an explicit mode flag; older versions
                    // use the deprecated one-argument form.
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
                        requireView().findViewById<TextView>(R.id.messageListTextView).text =
                            Html.fromHtml(list, Html.FROM_HTML_MODE_LEGACY)

                    } else {

                        @Suppress("DEPRECATION")
                        requireView().findViewById<TextView>(R.id.messageListTextView).text =
                            Html.fromHtml(list)
                    }
                    // The counters are shown next to the list on each refresh.
                    requireView().findViewById<TextView>(R.id.nbrMessageDelete).text =
                        "Message deleted:" + deletedCount
                    requireView().findViewById<TextView>(R.id.nbrMessageFound).text =
                        "Message found:" + foundCount
                }
            }
        }
        catch (ex:Throwable){
            Timber.e(ex)
        }
    }

    /**
     * The label is set on the main dispatcher and reflects running at the moment the block
     * executes, not when the call was made.
     */
    private fun updateStartStopLabel() {
        CoroutineHelper.launchOnMain {
            val button = requireView().findViewById<TextView>(R.id.startStop)
            if (!running)
                button.text = getString(R.string.start)
            else
                button.text = getString(R.string.stop)
        }

    }

    companion object {
        /**
         * Use this factory method to create a new instance of
         * this fragment using the provided parameters.
         * @return A new instance of fragment DeleteFragment.
         */
        @JvmStatic
        fun newInstance(channelEntity:ChannelEntity) =
            DeleteFragment().apply {
                // The channel is passed as a Parcelable, so it survives fragment re-creation
                // through the arguments.
                arguments = Bundle().apply {
                    putParcelable(ARG_PARAM1, channelEntity)
                }
            }
    }
}
