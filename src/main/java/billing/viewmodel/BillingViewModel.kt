/*
 * Wraps a Play Billing client in an AndroidViewModel and keeps a premium flag in preferences in
 * step with what the user owns. init builds the client with a purchase listener. The listener
 * acknowledges new purchases, sets the flag and posts an EventBus event. restorePurchases connects
 * and compares owned purchases with the stored flag, granting or revoking it. Flows started on
 * billingClient from elsewhere report back through the same listener.
 */
package billing.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import api.model.ErrorInfo
import app.settings.AppConfig
import app.settings.PreferencesStore as SharedPreferenceHelper
import com.android.billingclient.api.AcknowledgePurchaseParams
import com.android.billingclient.api.AcknowledgePurchaseResponseListener
import com.android.billingclient.api.BillingClient
import com.android.billingclient.api.BillingClientStateListener
import com.android.billingclient.api.BillingResult
import com.android.billingclient.api.Purchase
import org.greenrobot.eventbus.EventBus
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class BillingViewModel(application: Application) : AndroidViewModel(application), KodeinAware {
    override val kodein: Kodein by closestKodein(application)
    private val sharedPreferenceHelper: SharedPreferenceHelper by instance()
    /**
     * billingClient is assigned in init, so it is set once construction ends. Callers can read it
     * but never replace it.
     */
    lateinit var billingClient: BillingClient
        private set

    init {
        Timber.d("mlika bili called")
        initBillingClient()
    }

    private fun initBillingClient() {
        // Play Billing requires enablePendingPurchases before build. Pending purchases are still
        // ignored below, because only PURCHASED ones count.
        billingClient = BillingClient.newBuilder(getApplication()).enablePendingPurchases().setListener { billingResult, purchases ->
            if (billingResult.responseCode == BillingClient.BillingResponseCode.OK && purchases != null) {
                // This flag stays false when every purchase is pending. With two completed
                // purchases in one callback, the preference write and the event still happen once.
                var hasCompletedPurchase = false
                for (purchase in purchases) {
                    if (purchase.purchaseState == Purchase.PurchaseState.PURCHASED) {
                        hasCompletedPurchase = true
                        // Play refunds purchases that are not acknowledged within three days, so
                        // each new one is acknowledged here. Already acknowledged purchases are
                        // skipped.
                        if (!purchase.isAcknowledged) {
                            val consumeParams: AcknowledgePurchaseParams =
                                AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.purchaseToken).build()

                            billingClient.acknowledgePurchase(consumeParams, object : AcknowledgePurchaseResponseListener {
                                override fun onAcknowledgePurchaseResponse(billingResult: BillingResult) {
                                    // The acknowledgement result is ignored
                                }
                            })
                        }
                    }
                }
                // The flag is set and the event is posted even if the flag was already true,
                // unlike restorePurchases, which posts only on a change.
                if (hasCompletedPurchase) {
                    sharedPreferenceHelper.putBoolean2(
                        AppConfig.quaternaryKey,
                        true
                    )
                    EventBus.getDefault().post(ErrorInfo(AppConfig.primaryKey))
                }
            }
        }.build()
    }

    fun restorePurchases() {
        // A connection is started on every call, and the result is acted on only when setup
        // reports OK. On any other code the stored flag is left as it is.
        billingClient.startConnection(object : BillingClientStateListener {
            override fun onBillingSetupFinished(billingResult: BillingResult) {
                if (billingResult.responseCode == BillingClient.BillingResponseCode.OK) {
                    // These are synchronous queries of the Play Store's cached purchases.
                    // purchasesList can be null, hence orEmpty.
                    val activePurchasesSubs = billingClient.queryPurchases(BillingClient.SkuType.SUBS)
                    val activePurchasesInApp = billingClient.queryPurchases(BillingClient.SkuType.INAPP)
                    val isPremium =
                        sharedPreferenceHelper.getBoolean2(AppConfig.quaternaryKey, false)
                    // Example: one PURCHASED subscription and no in-app purchases takes the else
                    // branch. If the flag was false, it becomes true and one event is posted. Only
                    // pending purchases on both lists counts as owning nothing.
                    if (activePurchasesSubs.purchasesList.orEmpty()
                            .none { it.purchaseState == Purchase.PurchaseState.PURCHASED } &&
                        activePurchasesInApp.purchasesList.orEmpty()
                            .none { it.purchaseState == Purchase.PurchaseState.PURCHASED }
                    ) {
                        // Nothing owned any more: revoke premium
                        if (isPremium) {
                            // Revoking also resets the int stored under AppConfig.secondaryKey to
                            // 0 before clearing the flag.
                            sharedPreferenceHelper.putInt2(
                                AppConfig.secondaryKey,
                                0
                            )
                            sharedPreferenceHelper.putBoolean2(
                                AppConfig.quaternaryKey,
                                false
                            )
                            EventBus.getDefault().post(ErrorInfo(AppConfig.primaryKey))
                        }
                    } else {
                        // Active purchases found: grant premium
                        if (!isPremium) {
                            sharedPreferenceHelper.putBoolean2(
                                AppConfig.quaternaryKey,
                                true
                            )
                            EventBus.getDefault().post(ErrorInfo(AppConfig.primaryKey))
                        }
                    }
                }
            }

            override fun onBillingServiceDisconnected() {
                // A disconnect is only logged, with no retry. The client stays disconnected until
                // restorePurchases is called again.
                Timber.d("BILLING | onBillingServiceDisconnected | DISCONNECTED")
            }

        })
    }
}
