/*
 * Before each Robolectric test, writes the chat data to a temporary file, starts ChatApiStub on it
 * and points ApiService at it through the base URL property. It also resets AppConfig, billing and
 * the view-model factory, and directs the file-backed properties into the temporary folder.
 * Helpers then store teams, grant premium, launch MainActivity and wait for text on screen. JUnit
 * makes a new instance per test, so api and the stub belong to one test each.
 */
import android.view.View
import android.widget.TextView
import androidx.lifecycle.ViewModelProvider
import app.api.ApiService
import app.settings.AppConfig
import app.settings.HeaderInterceptor
import app.settings.PreferencesStore
import app.settings.TeamKeys
import chatapi.ChatApiStub
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.selnetra.sladeleter.entities.TeamEntity
import com.selnetra.sladeleter.views.MainActivity
import java.io.File
import java.security.Permission
import org.junit.After
import org.junit.Before
import org.junit.Rule
import org.junit.rules.TemporaryFolder
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.android.controller.ActivityController
import org.robolectric.util.ReflectionHelpers
import retrofit2.converter.scalars.ScalarsConverterFactory
import unnamed.network.HttpClientFactory

/**
 * The app on a fresh install, with the stand-ins on this machine: the chat API serves workspace
 * t1 (user U1; "general" of [generalSize] messages, every other one U1's, and "random" with three
 * of U1's among four) and t2 (user U7, "projects").
 */
@RunWith(RobolectricTestRunner::class)
abstract class AppTest {
    @get:Rule
    val folder = TemporaryFolder()
    lateinit var chatApi: ChatApiStub
    val generalSize = 250

    @Before
    fun startStandIns() {
        // Each ts is 1600000000. plus the number padded to six digits, so message(7, ...) has ts
        // 1600000000.000007 and the text m7 by its user.
        fun message(ts: Int, user: String) = """{"ts":"1600000000.${ts.toString().padStart(6, '0')}","user":"$user","text":"m$ts by $user"}"""
        // Even numbers are U1's, so general has 125 of U1's messages among its 250.
        val general = (1..generalSize).joinToString(",") { message(it, if (it % 2 == 0) "U1" else "U2") }
        // random's timestamps run from 1600000000.000900 to 1600000000.000903, and only the second
        // is U2's.
        val random = listOf("U1", "U2", "U1", "U1").mapIndexed { i, user -> message(900 + i, user) }.joinToString(",")
        val data = folder.newFile("chat.json")
        data.writeText("""{"workspaces":[
            {"token":"t1","name":"Alpha","user":"U1","icon":"","channels":[
              {"id":"C1","name":"general","messages":[$general]},{"id":"C2","name":"random","messages":[$random]}]},
            {"token":"t2","name":"Beta","user":"U7","icon":"","channels":[{"id":"C9","name":"projects","messages":[]}]}]}""")
        chatApi = ChatApiStub(data).start()
        System.setProperty(ApiService.baseUrlProperty, chatApi.baseUrl)
        System.setProperty("firebase.database.file", File(folder.root, "database.json").path)
        System.setProperty("advertising.id.file", File(folder.root, "advertising-id").path)
        // Cleared so that a value left by an earlier test in the same JVM does not carry over.
        System.clearProperty("remote.config.file")
        AppConfig.adIdentifier = null
        AppConfig.isPromoEnabled = false
        // The factory keeps the first application it is given; each test has its own.
        ReflectionHelpers.setStaticField(ViewModelProvider.AndroidViewModelFactory::class.java, "sInstance", null)
        BillingClient.resetForTest()
    }

    @After
    fun stopStandIns() = chatApi.stop()

    /**
     * Lazy, so the client is built after startStandIns has set the base URL property.
     */
    val api by lazy {
        ApiService.factory.create(HttpClientFactory.create(), ScalarsConverterFactory.create(), HeaderInterceptor(RuntimeEnvironment.getApplication()))
    }

    /**
     * A new PreferencesStore over the current test application on each access.
     */
    val preferences get() = PreferencesStore(RuntimeEnvironment.getApplication())

    fun storeTeams(vararg teams: TeamEntity) = preferences.putList(TeamKeys.teamListKey, arrayListOf(*teams))

    /**
     * Premium as after a purchase: stored, and owned in the billing stand-in.
     */
    fun ownPremium() {
        BillingClient.newBuilder(RuntimeEnvironment.getApplication()).setListener { _, _ -> }.build()
            .purchaseForTest(SkuDetails("one_year", BillingClient.SkuType.SUBS))
        preferences.putBoolean2(AppConfig.quaternaryKey, true)
    }

    fun launch(): ActivityController<MainActivity> =
        Robolectric.buildActivity(MainActivity::class.java).setup().also { Screen.settle(300) }

    fun shows(controller: ActivityController<MainActivity>, text: String, millis: Long = 5000) =
        Screen.settle(millis) { Screen.texts(controller.get()).any { it.contains(text) } }

    fun text(controller: ActivityController<MainActivity>, id: Int) =
        controller.get().findViewById<TextView>(id).takeIf { it.visibility == View.VISIBLE }?.text.toString()

    /**
     * Runs [block] with Runtime.exit refused, as restartApp ends with it; true when it was called.
     */
    fun exitCalled(block: () -> Unit): Boolean {
        var called = false
        // checkPermission allows everything else, while checkExit records the call and throws, so
        // the JVM running the tests is not ended.
        System.setSecurityManager(object : SecurityManager() {
            override fun checkPermission(perm: Permission) {}
            override fun checkExit(status: Int) {
                called = true
                throw SecurityException("exit")
            }
        })
        try {
            block()
        } finally {
            // The manager is removed even when block throws, so later code runs without it.
            System.setSecurityManager(null)
        }
        return called
    }

    companion object {
        /**
         * alpha and beta match workspaces t1 and t2 of the written chat data.
         */
        val alpha = TeamEntity("Alpha", "", userId = "U1", token = "t1")
        val beta = TeamEntity("Beta", "", userId = "U7", token = "t2")
    }
}
