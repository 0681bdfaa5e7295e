import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.channels.ui.BuyFragment
import app.channels.ui.DeleteFragment
import app.channels.ui.MoreAppsFragment
import com.selnetra.sladeleter.R
import com.selnetra.sladeleter.entities.ChannelEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test

class ChannelListTest : AppTest() {

    @Test
    fun listsTeamsAndTheSelectedTeamsChannelsAndOpensAChannel() {
        storeTeams(alpha, beta)
        val app = launch()
        assertTrue(shows(app, "random"))
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), sideBars(app.get().findViewById(R.id.teams)))
        Screen.click(app.get(), "Beta")
        assertTrue(shows(app, "projects"))
        assertFalse(Screen.texts(app.get()).contains("general"))
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), sideBars(app.get().findViewById(R.id.teams)))

        Screen.click(app.get(), "projects")
        assertTrue(shows(app, "Deletions left:"))
        val delete = app.get().supportFragmentManager.findFragmentById(R.id.main_frame) as DeleteFragment
        assertEquals("C9", delete.arguments!!.getParcelable<ChannelEntity>("param1")!!.id)
        Screen.click(app.get(), "Close")
        assertTrue(shows(app, "Beta"))

        Screen.click(app.get(), "Premium")
        assertTrue(shows(app, "one_year"))
        assertTrue(app.get().supportFragmentManager.findFragmentById(R.id.main_frame) is BuyFragment)
        Screen.click(app.get(), "Close")
        assertTrue(Screen.settle(3000) { app.get().supportFragmentManager.findFragmentById(R.id.main_frame) !is BuyFragment })
        Screen.click(app.get(), "More apps")
        assertTrue(shows(app, "[Back]"))
        assertTrue(app.get().supportFragmentManager.findFragmentById(R.id.main_frame) is MoreAppsFragment)
        Screen.click(app.get(), "Back")
        assertTrue(shows(app, "Alpha"))
    }

    @Test
    fun refusedTokenShowsTheMessageInPlaceOfTheChannels() {
        storeTeams(alpha.copy(randomToken = "revoked"))
        val app = launch()
        assertTrue(shows(app, "The channels could not be loaded"))
    }

    private fun sideBars(teams: RecyclerView) =
        (0 until teams.childCount).map { teams.getChildAt(it).findViewById<View>(R.id.sideBar).visibility }
}
