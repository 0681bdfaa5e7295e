import androidx.lifecycle.ViewModelProviders
import app.prefs.AppSharedPreferences
import app.settings.AppConfig
import billing.viewmodel.CounterViewModel
import com.google.gson.JsonParser
import java.io.File
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.RuntimeEnvironment

class UserRecordTest : AppTest() {

    private val database get() = File(folder.root, "database.json")

    @Test
    fun remainingCountGoesWithTheDeviceToAFreshInstall() {
        preferences.putInt2(AppConfig.secondaryKey, 7)
        val first = launch()
        assertTrue(Screen.settle(5000) { AppConfig.adIdentifier != null })
        first.pause()
        val id = AppConfig.adIdentifier!!
        val users = JsonParser().parse(database.readText()).asJsonObject["users"].asJsonObject
        assertEquals(7, users[id].asJsonObject["index"].asInt)

        // Wiping the preferences and the in-memory id stands for a reinstall, while this test
        // leaves the database file and the advertising id untouched.
        AppSharedPreferences(RuntimeEnvironment.getApplication()).edit().clear().commit()
        AppConfig.adIdentifier = null
        val second = launch()
        assertTrue(Screen.settle(5000) { preferences.getInt2(AppConfig.secondaryKey) == 7 })
        assertEquals(id, AppConfig.adIdentifier)
        assertEquals(7, ViewModelProviders.of(second.get()).get(CounterViewModel::class.java).counter.value)
    }

    @Test
    fun premiumUserNeitherReadsNorWritesTheRecord() {
        ownPremium()
        launch().also { Screen.settle(1000) }.pause()
        assertNull(AppConfig.adIdentifier)
        assertFalse(database.exists())
    }
}
