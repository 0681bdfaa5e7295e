/*
 * A free user's launch shows the placeholder interstitial, which Close dismisses. After
 * ownPremium, a new launch adds no dialog, so only one shown dialog is ever recorded.
 */
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.shadows.ShadowDialog

class InterstitialTest : AppTest() {

    @Test
    fun freeUserSeesOneAfterResumeAndPremiumUserNone() {
        val free = launch()
        assertTrue(shows(free, "Interstitial ad placeholder"))
        assertTrue(Screen.click(free.get(), "Close"))
        assertTrue(Screen.settle(1000) { !ShadowDialog.getLatestDialog().isShowing })

        ownPremium()
        launch()
        Screen.settle(1500)
        assertEquals(1, ShadowDialog.getShownDialogs().size)
    }
}
