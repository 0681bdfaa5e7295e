/*
 * Drives MainActivity's purchase screen against the billing and chat test services. Opening a plan
 * without completing it must leave premium unset. A completed purchase stores premium and restarts
 * the app, by exit and a new MainActivity. Launching with premium stored but nothing owned must
 * reset both stored values.
 */
import androidx.lifecycle.ViewModelProviders
import app.channels.ui.BuyFragment
import app.settings.AppConfig
import billing.viewmodel.BillingViewModel
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.SkuDetails
import com.selnetra.sladeleter.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class BillingTest : AppTest() {

    @Test
    fun unpaidFlowChangesNothingAndAPurchaseMakesPremiumAndRestarts() {
        storeTeams(alpha)
        val app = launch()
        Screen.click(app.get(), "Premium")
        assertTrue(shows(app, "three_month"))
        // Only opens the purchase flow; nothing is bought, so quaternaryKey stays false.
        assertTrue(Screen.click(app.get(), "three_month"))
        Screen.settle(500)
        assertFalse(preferences.getBoolean2(AppConfig.quaternaryKey, false))
        assertTrue(Screen.click(app.get(), "Close"))
        assertTrue(Screen.settle(3000) { app.get().supportFragmentManager.findFragmentById(R.id.main_frame) !is BuyFragment })

        val billing = ViewModelProviders.of(app.get()).get(BillingViewModel::class.java)
        assertTrue(exitCalled { billing.billingClient.purchaseForTest(SkuDetails("three_month", BillingClient.SkuType.SUBS)) })
        assertTrue(preferences.getBoolean2(AppConfig.quaternaryKey, false))
        // The restart shows in the next started activity naming MainActivity's own component.
        assertEquals(app.get().componentName, shadowOf(app.get()).nextStartedActivity.component)
    }

    @Test
    fun restoreRevokesPremiumWhenNothingIsOwned() {
        preferences.putBoolean2(AppConfig.quaternaryKey, true)
        preferences.putInt2(AppConfig.secondaryKey, 50)
        assertTrue(exitCalled { launch() })
        assertFalse(preferences.getBoolean2(AppConfig.quaternaryKey, true))
        assertEquals(0, preferences.getInt2(AppConfig.secondaryKey))
    }
}
