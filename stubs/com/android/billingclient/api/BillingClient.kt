// Stand-in for the Play Billing library (com.android.billingclient.api): the store's billing
// service can't be had here. Only the members the app calls. It answers unpaid: no purchase is
// owned and a launched billing flow ends without one. Only a test's own call to
// BillingClient.purchaseForTest makes a purchase (resetForTest forgets them). Each product id asked for is listed, titled by its id.
package com.android.billingclient.api

import android.app.Activity
import android.content.Context
import android.os.Handler
import android.os.Looper

class BillingResult(val responseCode: Int)

class SkuDetails(val sku: String, val type: String) {
    val title: String
        get() = sku
}

class Purchase(val type: String, val purchaseToken: String) {
    val purchaseState = PurchaseState.PURCHASED
    var isAcknowledged = false

    object PurchaseState {
        const val PURCHASED = 1
    }

    class PurchasesResult(val purchasesList: List<Purchase>?)
}

fun interface PurchasesUpdatedListener {
    fun onPurchasesUpdated(billingResult: BillingResult, purchases: List<Purchase>?)
}

fun interface SkuDetailsResponseListener {
    fun onSkuDetailsResponse(billingResult: BillingResult, skuDetailsList: List<SkuDetails>?)
}

fun interface AcknowledgePurchaseResponseListener {
    fun onAcknowledgePurchaseResponse(billingResult: BillingResult)
}

interface BillingClientStateListener {
    fun onBillingSetupFinished(billingResult: BillingResult)
    fun onBillingServiceDisconnected()
}

class SkuDetailsParams(val skus: List<String>, val type: String) {
    class Builder {
        private var skus = listOf<String>()
        private var type = BillingClient.SkuType.INAPP
        fun setSkusList(skus: List<String>) = apply { this.skus = skus }
        fun setType(type: String) = apply { this.type = type }
        fun build() = SkuDetailsParams(skus, type)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingFlowParams(val skuDetails: SkuDetails?) {
    class Builder {
        private var skuDetails: SkuDetails? = null
        fun setSkuDetails(skuDetails: SkuDetails) = apply { this.skuDetails = skuDetails }
        fun build() = BillingFlowParams(skuDetails)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class AcknowledgePurchaseParams(val purchaseToken: String?) {
    class Builder {
        private var purchaseToken: String? = null
        fun setPurchaseToken(purchaseToken: String) = apply { this.purchaseToken = purchaseToken }
        fun build() = AcknowledgePurchaseParams(purchaseToken)
    }

    companion object {
        @JvmStatic
        fun newBuilder() = Builder()
    }
}

class BillingClient private constructor(private val listener: PurchasesUpdatedListener) {

    object SkuType {
        const val INAPP = "inapp"
        const val SUBS = "subs"
    }

    object BillingResponseCode {
        const val OK = 0
        const val USER_CANCELED = 1
    }

    // The service answers on the main thread, after the call has returned.
    private val main = Handler(Looper.getMainLooper())

    var isReady = false
        private set

    fun startConnection(listener: BillingClientStateListener) {
        main.post {
            isReady = true
            listener.onBillingSetupFinished(BillingResult(BillingResponseCode.OK))
        }
    }

    /**
     * Answers whether or not startConnection has finished, whereas the library returns a
     * SERVICE_DISCONNECTED result before then.
     */
    fun queryPurchases(skuType: String) =
        Purchase.PurchasesResult(owned.filter { it.type == skuType })

    fun querySkuDetailsAsync(params: SkuDetailsParams, listener: SkuDetailsResponseListener) {
        main.post {
            listener.onSkuDetailsResponse(BillingResult(BillingResponseCode.OK), params.skus.map { SkuDetails(it, params.type) })
        }
    }

    /**
     * The user leaves the flow without paying.
     */
    fun launchBillingFlow(activity: Activity, params: BillingFlowParams): BillingResult {
        main.post { listener.onPurchasesUpdated(BillingResult(BillingResponseCode.USER_CANCELED), null) }
        return BillingResult(BillingResponseCode.OK)
    }

    fun acknowledgePurchase(params: AcknowledgePurchaseParams, listener: AcknowledgePurchaseResponseListener) {
        owned.filter { it.purchaseToken == params.purchaseToken }.forEach { it.isAcknowledged = true }
        // Answers before the call returns, whereas the library answers later on the main thread.
        listener.onAcknowledgePurchaseResponse(BillingResult(BillingResponseCode.OK))
    }

    /**
     * For tests only: [skuDetails] is bought, owned from now on, and reported to the listener.
     */
    fun purchaseForTest(skuDetails: SkuDetails) {
        val purchase = Purchase(skuDetails.type, "token-" + (owned.size + 1))
        owned.add(purchase)
        listener.onPurchasesUpdated(BillingResult(BillingResponseCode.OK), listOf(purchase))
    }

    class Builder {
        private var listener: PurchasesUpdatedListener? = null
        fun enablePendingPurchases() = this
        fun setListener(listener: PurchasesUpdatedListener) = apply { this.listener = listener }
        /**
         * Throws a NullPointerException when setListener was skipped, and ignores a skipped
         * enablePendingPurchases, whereas the library's build throws IllegalArgumentException for
         * either.
         */
        fun build() = BillingClient(listener!!)
    }

    companion object {
        // The store's record of what this device owns.
        private val owned = mutableListOf<Purchase>()

        @JvmStatic
        fun newBuilder(context: Context) = Builder()

        /**
         * For tests only: the store forgets every purchase.
         */
        fun resetForTest() = owned.clear()
    }
}
