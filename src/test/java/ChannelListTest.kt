/*
 * Checks MainActivity's team and channel lists against AppTest's chat data. The first team's
 * channels load on launch, choosing another team swaps them and moves its side bar, and a channel
 * opens DeleteFragment. A refused token shows the error message instead.
 */
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.channels.ui.DeleteFragment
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
        // There are three rows: alpha, beta and the add row, and only the selected row's side bar
        // is visible.
        assertEquals(listOf(View.VISIBLE, View.INVISIBLE, View.INVISIBLE), sideBars(app.get().findViewById(R.id.teams)))
        Screen.click(app.get(), "Beta")
        assertTrue(shows(app, "projects"))
        assertFalse(Screen.texts(app.get()).contains("general"))
        assertEquals(listOf(View.INVISIBLE, View.VISIBLE, View.INVISIBLE), sideBars(app.get().findViewById(R.id.teams)))

        Screen.click(app.get(), "projects")
        assertTrue(shows(app, "Deletions left:"))
        val delete = app.get().supportFragmentManager.findFragmentById(R.id.main_frame) as DeleteFragment
        assertEquals("C9", delete.arguments!!.getParcelable<ChannelEntity>("param1")!!.id)
    }

    @Test
    fun refusedTokenShowsTheMessageInPlaceOfTheChannels() {
        storeTeams(alpha.copy(token = "revoked"))
        val app = launch()
        assertTrue(shows(app, "The channels could not be loaded"))
    }

    /**
     * Reads the side bar of each row in child order.
     */
    private fun sideBars(teams: RecyclerView) =
        (0 until teams.childCount).map { teams.getChildAt(it).findViewById<View>(R.id.sideBar).visibility }
}
