import app.settings.TeamKeys
import com.selnetra.sladeleter.entities.TeamEntity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test

class SignInTest : AppTest() {

    @Test
    fun signsInThenAddsASecondWorkspace() {
        val app = launch()
        Screen.type(app.get(), "t1")
        Screen.click(app.get(), "Sign in")
        assertTrue(shows(app, "general"))
        Screen.click(app.get(), "Add a workspace")
        assertTrue(shows(app, "[field: Workspace token]"))
        Screen.type(app.get(), "t2")
        Screen.click(app.get(), "Sign in")
        assertTrue(shows(app, "Beta"))
        // Filtering to the known labels checks their order on screen: the workspaces in sign-in
        // order, then the add row, then the channels.
        assertEquals(listOf("Alpha", "Beta", "Add a workspace", "general", "random"),
            Screen.texts(app.get()).filter { it in listOf("Alpha", "Beta", "Add a workspace", "general", "random") })
        val teams = preferences.getList(TeamKeys.teamListKey, TeamEntity())
        assertEquals(listOf(alpha, beta), teams)
    }

    @Test
    fun emptyOrRefusedTokenShowsWhyAndStoresNothing() {
        val app = launch()
        Screen.click(app.get(), "Sign in")
        assertTrue(shows(app, "Enter the workspace's token"))
        Screen.type(app.get(), "wrong")
        Screen.click(app.get(), "Sign in")
        assertTrue(shows(app, "invalid_auth"))
        assertNull(preferences.getString2(TeamKeys.teamListKey))
    }
}
