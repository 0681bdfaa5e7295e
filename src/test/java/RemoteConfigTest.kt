import android.content.Intent
import androidx.recyclerview.widget.RecyclerView
import com.selnetra.sladeleter.R
import com.selnetra.sladeleter.views.MainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class RemoteConfigTest : AppTest() {

    @Test
    fun remoteValuesAreTakenAndTheOtherAppsListed() {
        val source = folder.newFile("remote.json")
        source.writeText("""{"rewardValue":40,"rewardRate":2000,"otherAppPromotion":[
            {"name":"Notes","description":"A notebook","kind":"app","value":"https://example.org/notes"},
            {"name":"Tasks","description":"A to-do list","kind":"app","value":"https://example.org/tasks"}]}""")
        System.setProperty("remote.config.file", source.path)
        storeTeams(alpha)
        val app = launch()
        assertTrue(Screen.settle(3000) { MainActivity.deleteCount == 40 })
        assertEquals(2000, MainActivity.adDelay)
        Screen.click(app.get(), "More apps")
        assertTrue(shows(app, "A to-do list"))
        Screen.click(app.get(), "Notes")
        val opened = shadowOf(app.get()).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW to "https://example.org/notes", opened.action to opened.dataString)
        Screen.click(app.get(), "Back")
        assertTrue(shows(app, "general"))
    }

    @Test
    fun withoutASourceTheDefaultsStayAndNoAppIsListed() {
        // Set by hand first, so the last check shows that the app leaves it alone when no source
        // is named.
        MainActivity.deleteCount = 25
        storeTeams(alpha)
        val app = launch()
        Screen.click(app.get(), "More apps")
        assertTrue(shows(app, "[Back]"))
        assertEquals(0, app.get().findViewById<RecyclerView>(R.id.recyclerView).childCount)
        assertEquals(25, MainActivity.deleteCount)
    }
}
