import app.settings.AppConfig
import com.selnetra.sladeleter.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class DeleteTest : AppTest() {

    @Test
    fun deletesAllOfTheUsersMessagesAndNoOthers() {
        storeTeams(alpha)
        val app = launch()
        assertTrue(shows(app, "general"))
        Screen.click(app.get(), "general")
        assertTrue(shows(app, "[Start]"))
        Screen.click(app.get(), "Start")
        // The first digit must be 1 to 9, so Stop is clicked only after at least one deletion.
        assertTrue(Screen.settle(10000) { text(app, R.id.nbrMessageDelete).matches(Regex("Message deleted:[1-9].*")) })
        assertTrue(Screen.click(app.get(), "Stop"))
        assertTrue(shows(app, "[Start]"))
        Screen.settle(1000)
        // Two readings a second apart must match: once the run is stopped, the counter no longer
        // moves.
        val halted = text(app, R.id.nbrMessageDelete)
        Screen.settle(1000)
        assertEquals(halted, text(app, R.id.nbrMessageDelete))

        assertTrue(Screen.click(app.get(), "Start"))
        assertTrue(shows(app, "No more message found that can be deleted", 20000))
        assertTrue(shows(app, "Message deleted:125"))
        assertEquals("875", text(app, R.id.nbrYouCanDeleteList))
        assertEquals("Start", text(app, R.id.startStop))
        val left = runBlocking { api.getConversationHistory("1700000000", "C1", "t1") }
        // C1's history from the API now lists only U2's messages, a hundred of them.
        assertEquals(List(100) { "U2" }, left.messages!!.map { it.user })
        Screen.click(app.get(), "Close")
        assertTrue(shows(app, "random"))
    }

    @Test
    fun stopsWhenTheAllowanceRunsOutAndKeepsWhatIsLeft() {
        storeTeams(alpha)
        preferences.putInt2(AppConfig.secondaryKey, 2)
        var app = launch()
        assertTrue(shows(app, "random"))
        Screen.click(app.get(), "random")
        assertTrue(shows(app, "[Start]"))
        Screen.click(app.get(), "Start")
        assertTrue(shows(app, "Not enough credit"))
        assertEquals("0", text(app, R.id.nbrYouCanDeleteList))
        assertTrue(shows(app, "(deleted) m902 by U1"))
        // The list is newest first. U1's m903 and m902 use up the two allowed deletions, U2's m901
        // is skipped, and m900 by U1 stays because the credit ran out.
        assertEquals("(deleted) m903 by U1\n(deleted) m902 by U1\nm901 by U2\nm900 by U1", text(app, R.id.messageListTextView).trim())
        val left = runBlocking { api.getConversationHistory("1700000000", "C2", "t1") }
        assertEquals(listOf("U2", "U1"), left.messages!!.map { it.user })

        app.pause().stop().destroy()
        app = launch()
        Screen.click(app.get(), "random")
        assertTrue(shows(app, "Deletions left:"))
        assertEquals("0", text(app, R.id.nbrYouCanDeleteList))
    }
}
