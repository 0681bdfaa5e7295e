/*
 * On each call, builds and loads a new interstitial for the given activity unless promo mode is on
 * or the activity is finishing, and shows it when the ad reports itself loaded.
 */
package app.settings

import android.app.Activity
import com.google.android.gms.ads.AdRequest
import com.google.android.gms.ads.InterstitialAd

class LinkUtils {
    companion object {
        /**
         * Shows an interstitial to a free user; premium users see none.
         */
        fun canLoadInterstitial(activity: Activity) {
            if (AppConfig.isPromoEnabled || activity.isFinishing) return
            val interstitialAd = InterstitialAd(activity)
            interstitialAd.loadAd(AdRequest.Builder().build())
            if (interstitialAd.isLoaded) interstitialAd.show()
        }
    }
}
