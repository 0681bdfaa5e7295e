import android.app.Activity
import android.os.Looper
import android.view.View
import android.view.ViewGroup
import android.widget.AdapterView
import android.widget.EditText
import android.widget.TextView
import app.api.ApiService
import chatapi.ChatApiStub
import com.selnetra.sladeleter.views.MainActivity
import java.io.File
import java.time.Duration
import kotlin.system.exitProcess
import org.junit.Test
import org.junit.runner.JUnitCore
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

/**
 * The start: MainActivity under Robolectric, the app's host here, with the chat API stand-in
 * serving the data file of the first argument (and remote settings from the file of the second,
 * if given). It prints the texts that the screen shows, then takes a command a line from standard
 * input and prints the screen again: type TEXT (into the text field), click TEXT (the button or
 * row showing it), back, wait (a second more), restart (the app again, its stored data kept), quit.
 */
@RunWith(RobolectricTestRunner::class)
class AppStart {

    @Test
    fun run() {
        // setup() takes the activity through create, start, resume and visible, so its views exist
        // before the first printout.
        var controller = Robolectric.buildActivity(MainActivity::class.java).setup()
        show(controller.get())
        while (true) {
            print("> ")
            val line = readLine()?.trim() ?: break
            // The text after the first space, e.g. Add a workspace from click Add a workspace; it
            // is empty for a one-word command.
            val argument = line.substringAfter(' ', "")
            val activity = controller.get()
            when (line.substringBefore(' ')) {
                "type" -> Screen.type(activity, argument)
                "click" -> if (!Screen.click(activity, argument)) println("nothing shows \"$argument\"")
                "back" -> activity.onBackPressed()
                "restart" -> {
                    // The old activity is torn down before a new one is built, so only one
                    // MainActivity is alive at a time.
                    controller.pause().stop().destroy()
                    controller = Robolectric.buildActivity(MainActivity::class.java).setup()
                }
                "quit" -> break
                "wait", "" -> {}
                else -> println("commands: type TEXT, click TEXT, back, wait, restart, quit")
            }
            show(controller.get())
        }
    }

    private fun show(activity: Activity) {
        Screen.settle(1000)
        println("---- screen ----")
        Screen.texts(activity).forEach { println(it) }
        // nextStartedActivity also removes the intent it returns, so each opened link or activity
        // is reported only once.
        shadowOf(activity).nextStartedActivity?.let { println("(opened ${it.action} ${it.dataString ?: it.component})") }
    }

    companion object {
        @JvmStatic
        fun main(args: Array<String>) {
            val chatApi = ChatApiStub(File(args[0])).start()
            System.setProperty(ApiService.baseUrlProperty, chatApi.baseUrl)
            args.getOrNull(1)?.takeIf { it.isNotBlank() }?.let { System.setProperty("remote.config.file", it) }
            val result = JUnitCore.runClasses(AppStart::class.java)
            result.failures.forEach { println(it.trace) }
            chatApi.stop()
            exitProcess(if (result.wasSuccessful()) 0 else 1)
        }
    }
}

/**
 * What the start and the tests do on the app's screen, as a user would.
 */
object Screen {

    fun views(activity: Activity): List<View> {
        // Pre-order walk: a view comes before its children, children come in index order, and a
        // view that is not shown hides its whole subtree.
        fun walk(view: View): List<View> = if (!view.isShown) emptyList() else listOf(view) +
            ((view as? ViewGroup)?.let { group -> (0 until group.childCount).flatMap { walk(group.getChildAt(it)) } } ?: emptyList())
        val dialog = ShadowDialog.getLatestDialog()?.takeIf { it.isShowing }?.window?.decorView
        return listOfNotNull(activity.window.decorView, dialog).flatMap { walk(it) }
    }

    /**
     * The visible texts; a field, a button or an image button in brackets.
     */
    fun texts(activity: Activity): List<String> = views(activity).mapNotNull {
        when {
            it is EditText -> "[field: ${it.text.ifEmpty { it.hint ?: "" }}]"
            // Buttons are TextViews too, so a clickable text comes out as [Start], a plain label
            // comes out bare, and an empty text not at all.
            it is TextView && it.text.isNotEmpty() -> if (it.hasOnClickListeners()) "[${it.text}]" else it.text.toString()
            it !is TextView && it.contentDescription != null -> "[${it.contentDescription}]"
            else -> null
        }
    }

    fun type(activity: Activity, text: String) {
        views(activity).filterIsInstance<EditText>().firstOrNull()?.setText(text)
    }

    /**
     * Clicks the view that shows [text] (or describes itself so), or its row or clickable parent.
     */
    fun click(activity: Activity, text: String): Boolean {
        // The whole text must match, ignoring case. The first match in walk order wins, so the
        // activity's views beat those of a dialog.
        var view: View? = views(activity).firstOrNull {
            (it as? TextView)?.text?.toString().equals(text, true) || it.contentDescription?.toString().equals(text, true)
        }
        while (view != null) {
            val parent = view.parent as? View
            // A list row is clicked through its AdapterView, which calls the item click listener
            // just as a tap on the row would.
            if (parent is AdapterView<*>) {
                val position = parent.getPositionForView(view)
                return parent.performItemClick(view, position, parent.getItemIdAtPosition(position))
            }
            if (view.hasOnClickListeners()) return view.performClick()
            view = parent
        }
        return false
    }

    /**
     * Lets the app's background work and its main thread run, with the clock, for [millis] or
     * until [until] holds.
     */
    fun settle(millis: Long, until: () -> Boolean = { false }): Boolean {
        // The wall clock bounds the wait. Each round moves Robolectric's main looper clock on by
        // 20 ms, runs what falls due, then sleeps 5 ms so background threads can deliver.
        val end = System.currentTimeMillis() + millis
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20))
            if (until()) return true
            Thread.sleep(5)
        }
        // One last check, so a condition met during the final sleep still counts; with the default
        // condition the result is always false.
        return until()
    }
}
