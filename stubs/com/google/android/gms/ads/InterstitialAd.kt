// Stand-in for the interstitial of Google Mobile Ads (com.google.android.gms.ads): ad services are
// not rebuilt here. Only the members the app calls; its ad is a plain dialog that can be closed.
package com.google.android.gms.ads

import android.app.AlertDialog
import android.content.Context

class AdRequest private constructor() {
    class Builder {
        fun build() = AdRequest()
    }
}

class InterstitialAd(private val context: Context) {
    var isLoaded = false
        private set

    fun loadAd(request: AdRequest) {
        // The ad is loaded at once and never fails, whereas the library loads it in the
        // background.
        isLoaded = true
    }

    fun show() {
        AlertDialog.Builder(context).setTitle("Ad").setMessage("Interstitial ad placeholder")
            .setPositiveButton("Close", null).show()
        isLoaded = false
    }
}
