/*
 * Hosts the main screen. On creation it restores purchases, starts an advertising-ID lookup and a
 * remote-config fetch, and shows either the auth or the channel-list fragment. The advertising ID
 * keys a record under "users" in the Firebase Realtime Database. checkUserRecord copies that
 * record into preferences once, and onPause writes the current counter back to it. An EventBus
 * subscription, live only between onStart and onStop, restarts the process when a matching event
 * arrives.
 */
package com.selnetra.sladeleter.views

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import androidx.appcompat.app.AppCompatActivity
import androidx.fragment.app.Fragment
import androidx.lifecycle.ViewModelProviders
import com.google.android.gms.ads.identifier.AdvertisingIdClient
import com.google.firebase.database.DataSnapshot
import com.google.firebase.database.DatabaseError
import com.google.firebase.database.ValueEventListener
import com.google.firebase.database.ktx.database
import com.google.firebase.ktx.Firebase
import com.google.firebase.remoteconfig.FirebaseRemoteConfig
import com.google.firebase.remoteconfig.FirebaseRemoteConfigSettings
import com.selnetra.sladeleter.R
import api.model.ErrorInfo
import api.model.SyncState
import app.settings.LinkUtils
import app.settings.PreferencesStore as SharedPreferenceHelper
import app.settings.AppConfig as StaticData
import app.settings.TeamKeys
import billing.viewmodel.BillingViewModel
import billing.viewmodel.CounterViewModel as MainViewModel
import app.channels.ui.AuthFragment
import app.channels.ui.ChannelListFragment
import java.util.concurrent.TimeUnit
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance
import timber.log.Timber

class MainActivity : AppCompatActivity(), KodeinAware {

    override val kodein by closestKodein()
    private val sharedPreferenceHelper: SharedPreferenceHelper by instance()
    private lateinit var billingViewModel: BillingViewModel
    private lateinit var mainViewModel: MainViewModel
    /**
     * Process-wide defaults. A successful remote-config fetch replaces both, and a process restart
     * resets them to 25 and 1000.
     */
    companion object {
        var deleteCount = 25
        var adDelay = 1000
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_main)
        mainViewModel = ViewModelProviders.of(this).get(MainViewModel::class.java)
        billingViewModel = ViewModelProviders.of(this).get(BillingViewModel::class.java)
        // This must be read before fetchAdvertisingId and uploadUserRecord run, because both skip
        // their work while this flag is true.
        StaticData.isPromoEnabled = sharedPreferenceHelper.getBoolean2(StaticData.quaternaryKey, false)
        billingViewModel.restorePurchases()

        fetchAdvertisingId()
        fetchRemoteConfig()

        // A missing or empty stored team list shows authentication; any non-empty value goes
        // straight to the channel list.
        if (sharedPreferenceHelper.getStringWithDefault(TeamKeys.teamListKey, "").isNullOrEmpty()) {
            showFragment(AuthFragment())
        } else {
            showFragment(ChannelListFragment())
        }

    }

    private fun fetchAdvertisingId() {
        try {
            if (!StaticData.isPromoEnabled) {
                // getAdvertisingIdInfo blocks, so it runs on a new thread; checkUserRecord then
                // moves its own work back to the UI thread.
                Thread(
                    Runnable {
                        val adInfo = AdvertisingIdClient.getAdvertisingIdInfo(this)
                        StaticData.adIdentifier = adInfo.id
                        checkUserRecord()
                    }
                ).start()
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }



    private fun fetchRemoteConfig() {
        try {
            val remoteConfig: FirebaseRemoteConfig = FirebaseRemoteConfig.getInstance()
            // Cached values are reused for at least 12 hours (43,200 seconds) before another
            // network fetch is made.
            val configSettings: FirebaseRemoteConfigSettings = FirebaseRemoteConfigSettings.Builder()
                .setMinimumFetchIntervalInSeconds(TimeUnit.HOURS.toSeconds(12)).build()
            remoteConfig.setConfigSettingsAsync(configSettings)
            // Passing the activity ties the listener to its lifecycle. On success the Long values
            // are narrowed with toInt, and the promotion links are saved to preferences so they
            // outlive the process.
            remoteConfig.fetchAndActivate().addOnCompleteListener(this) { task ->
                if (task.isSuccessful) {
                    deleteCount = remoteConfig.getLong(StaticData.rewardValueKey).toInt()
                    adDelay = remoteConfig.getLong(StaticData.rewardRateKey).toInt()
                    val otherAppLinks = remoteConfig.getString(StaticData.otherAppPromotionKey)
                    sharedPreferenceHelper.putString2(StaticData.otherAppPromotionKey, otherAppLinks)
                }
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    private fun showFragment(it: Fragment) {
        // replace removes whatever fragment already sits in main_frame, so only one of the two
        // screens is shown at a time.
        supportFragmentManager.beginTransaction().replace(R.id.main_frame, it).commit()
    }

    private fun restartApp() {
        val i = packageManager
            .getLaunchIntentForPackage(packageName)
        // makeRestartActivityTask clears the task and relaunches the launcher activity. Exiting
        // the runtime then discards static state, such as the companion values and the StaticData
        // fields.
        startActivity(Intent.makeRestartActivityTask(i?.component))
        Runtime.getRuntime().exit(0)
    }

    private fun checkUserRecord() {
        try {
            runOnUiThread {
                // the stored user record is fetched only once
                if (sharedPreferenceHelper.getIntWithDefault("abcd1", 0) == 0) {
                    sharedPreferenceHelper.putInt2("abcd1", 1)
                    val firebaseDatabase = Firebase.database
                    val databaseReferenceUserDetails = firebaseDatabase.reference.child("users")
                    // addValueEventListener fires again on every later change to this node while
                    // it stays attached, not just once.
                    databaseReferenceUserDetails.child(StaticData.adIdentifier!!).addValueEventListener(object : ValueEventListener {
                        override fun onDataChange(dataSnapshot: DataSnapshot) {
                            val dbUser = dataSnapshot.getValue(SyncState::class.java)
                            if (dbUser != null) {
                                val dbUserRecord = dbUser as SyncState
                                // Only a positive index overwrites the local values. For example,
                                // index 7 and retryCount 2 store 7 under secondaryKey and 2 under
                                // tertiaryKey, then the view model reloads.
                                if (dbUserRecord.index > 0) {
                                    val mStatus = dbUserRecord.index
                                    val mCouponCount = dbUserRecord.retryCount
                                    // update the local counters
                                    sharedPreferenceHelper.putInt2(StaticData.secondaryKey, mStatus)
                                    sharedPreferenceHelper.putInt2(StaticData.tertiaryKey, mCouponCount)
                                    mainViewModel.refreshCount()
                                }
                            }
                        }

                        override fun onCancelled(databaseError: DatabaseError) {
                            // error while fetching data
                        }
                    })
                }
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    /**
     * Overwrites the whole node keyed by the advertising ID with the counter, the stored retry
     * count and the current time. Nothing is sent while the promo flag is set or the ID is still
     * unknown.
     */
    private fun uploadUserRecord() {
        try {
            if (!StaticData.isPromoEnabled && StaticData.adIdentifier != null) {
                val dbUserRecord = SyncState()
                dbUserRecord.timestampMillis = System.currentTimeMillis()
                dbUserRecord.retryCount = sharedPreferenceHelper.getIntWithDefault(StaticData.tertiaryKey, 0)
                dbUserRecord.index = mainViewModel.counter.value!!.toInt()
                // aftar building user record upload it to firebase
                val firebaseDatabase = Firebase.database
                val databaseReferenceUserDetails = firebaseDatabase.reference.child("users")
                databaseReferenceUserDetails.child(StaticData.adIdentifier!!).setValue(dbUserRecord)
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
    }

    /**
     * Only a message equal to primaryKey has an effect, and it restarts the app; any other message
     * is ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun handleNote(event: ErrorInfo) {
        when (event.message) {
            StaticData.primaryKey -> {
                restartApp()
            }
        }
    }

    override fun onPause() {
        super.onPause()
        // The counter is saved locally first, so it persists even when the upload is skipped.
        sharedPreferenceHelper.putInt2(StaticData.secondaryKey, mainViewModel.counter.value!!.toInt())
        uploadUserRecord()
    }

    override fun onResume() {
        super.onResume()
        // Waits one second after each resume before calling LinkUtils, using the main thread's
        // looper.
        Handler().postDelayed({
            LinkUtils.canLoadInterstitial(this@MainActivity)
        }, 1000)
    }

    override fun onStart() {
        super.onStart()
        // Paired with unregister in onStop, so handleNote receives events only while the activity
        // is started.
        EventBus.getDefault().register(this);
    }

    override fun onStop() {
        EventBus.getDefault().unregister(this)
        super.onStop()
    }
}
