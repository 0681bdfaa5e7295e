/*
 * Typed get and put wrappers over SharedPreferences, plus a timeout lookup driven by AppConfig and
 * JSON list storage through Gson. Each accessor goes through the preferences getter rather than a
 * cached instance.
 */
package app.settings

import android.content.Context
import android.content.SharedPreferences
import app.prefs.AppSharedPreferences
import com.google.gson.Gson
import com.google.gson.GsonBuilder
import com.google.gson.reflect.TypeToken
import timber.log.Timber

class PreferencesStore(private val context: Context) {

    /**
     * Each access builds a new AppSharedPreferences, so no instance is kept between calls.
     */
    private val preferences: SharedPreferences
        get() = AppSharedPreferences(context)



    fun getBoolean2(key: String, defaultValue: Boolean): Boolean {
        return preferences.getBoolean(key, defaultValue)
    }

    fun getInt2(key: String): Int {
        return getIntWithDefault(key, 0)
    }

    fun getIntWithDefault(key: String, defaultValue: Int): Int {
        return preferences.getInt(key, defaultValue)
    }

    fun getLong2(key: String): Long {
        return getLongWithDefault(key, 0L)
    }

    fun getLongWithDefault(key: String, defaultValue: Long): Long {
        return preferences.getLong(key, defaultValue)
    }

    // Unlimited while promo mode is on or when the stored value cannot be read.
    fun getTimeoutMillis(): Int {
        try {
            return if (AppConfig.isPromoEnabled) {
                Int.MAX_VALUE
            } else {
                // Falls back to 1000 when nothing is stored under the key.
                getIntWithDefault(AppConfig.secondaryKey, 1000)
            }
        } catch (e: Throwable) {
            Timber.e(e)
        }
        // Reached only when reading the stored value threw.
        return Int.MAX_VALUE
    }

    fun <T> getList(key: String, o: T): ArrayList<T> {
        val string = getStringWithDefault(key, null)
        if (string != null) {
            // The element type comes from o's runtime class, so o must be non-null. Generic
            // arguments of that class are lost. For example, passing "" yields ArrayList<String>.
            return Gson().fromJson(string, TypeToken.getParameterized(ArrayList::class.java, (o as Any).javaClass).type)
        }
        return ArrayList()
    }

    fun getString2(key: String): String? {
        return getStringWithDefault(key, null)
    }

    fun getStringWithDefault(key: String, defaultValue: String?): String? {
        return preferences.getString(key, defaultValue)
    }

    fun putBoolean2(key: String, value: Boolean) {
        // commit writes synchronously and returns only after the write, unlike apply in putLong2
        // and putString2.
        preferences.edit().putBoolean(key, value).commit()
    }

    fun putInt2(key: String, value: Int) {
        preferences.edit().putInt(key, value).commit()
    }

    fun putLong2(key: String, value: Long) {
        preferences.edit().putLong(key, value).apply()
    }

    fun putString2(key: String, value: String) {
        preferences.edit().putString(key, value).apply()
    }

    fun <T> putList(key: String, list: ArrayList<T>) {
        // Only fields marked @Expose are written. getList reads with a plain Gson, so any
        // unexposed fields come back as their defaults.
        putString2(key, GsonBuilder().excludeFieldsWithoutExposeAnnotation().create().toJson(list))
    }

}
