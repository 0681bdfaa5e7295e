/*
 * Checks which fragment MainActivity puts in main_frame: the sign-in fragment when no teams are
 * stored, and the channel list once one is stored. It also checks that ClearCacheActivity shows
 * only its notice and is registered as the application's manageSpaceActivity, which the system's
 * app settings open instead of clearing the data.
 */
import android.content.pm.PackageManager
import app.channels.ui.AuthFragment
import app.channels.ui.ChannelListFragment
import com.selnetra.sladeleter.R
import com.selnetra.sladeleter.views.ClearCacheActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Robolectric

class StartTest : AppTest() {

    @Test
    fun opensSignInWithoutTeamsAndChannelListWithThem() {
        var main = launch().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is AuthFragment)
        storeTeams(alpha)
        main = launch().get()
        assertTrue(main.supportFragmentManager.findFragmentById(R.id.main_frame) is ChannelListFragment)
    }

    @Test
    fun clearCacheActivityIsTheManageSpaceActivityAndKeepsTheData() {
        val app = Robolectric.buildActivity(ClearCacheActivity::class.java).setup().get()
        assertTrue(Screen.texts(app).single().startsWith("The app's data can't be cleared here"))
        val info = app.packageManager.getApplicationInfo(app.packageName, PackageManager.GET_META_DATA)
        assertEquals(ClearCacheActivity::class.java.name, info.manageSpaceActivityName)
    }
}
