/*
 * Holds an integer counter as LiveData, seeded from the stored timeout value and changed in memory
 * by increment and decrement. Nothing here writes the counter back to preferences.
 */
package billing.viewmodel

import android.app.Application
import androidx.lifecycle.AndroidViewModel
import androidx.lifecycle.MutableLiveData
import app.settings.PreferencesStore as SharedPreferenceHelper
import org.kodein.di.Kodein
import org.kodein.di.KodeinAware
import org.kodein.di.android.closestKodein
import org.kodein.di.generic.instance

class CounterViewModel(private val mApplication: Application) : AndroidViewModel(mApplication),
    KodeinAware {
    override val kodein: Kodein by closestKodein(mApplication)
    private val sharedPreferenceHelper: SharedPreferenceHelper by instance()

    /**
     * The counter reads 0 until refreshCount's posted value is applied on the main thread.
     */
    val counter = MutableLiveData<Int>(0)

    init {
        refreshCount()
    }

    fun decrement() {
        // value!! cannot fail here, because the LiveData starts at 0 and only Ints are stored.
        // Setting value must happen on the main thread.
        counter.value = counter.value!!.minus(1)
    }

    fun appInstance(): Application {
        return mApplication
    }

    fun increment(value: Int) {
        // For example, a counter of 5 with increment(3) becomes 8.
        counter.value = counter.value!!.plus(value)
    }
    fun refreshCount() {
        counter.postValue(sharedPreferenceHelper.getTimeoutMillis())
    }
}
