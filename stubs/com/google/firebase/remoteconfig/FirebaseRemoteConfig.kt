// Stand-in for Firebase Remote Config (com.google.firebase.remoteconfig), whose fetch goes to
// Google's server: only the members the app calls. fetchAndActivate reads the values from the
// local JSON file that the system property remote.config.file names (an object of keys and
// values); without it the fetch fails and the values stay as they were.
package com.google.firebase.remoteconfig

import com.google.android.gms.tasks.Task
import com.google.android.gms.tasks.Tasks
import com.google.gson.JsonParser
import java.io.File
import java.io.FileNotFoundException

// Each fetch reads the source again: there is no server to spare, so no interval is kept.
class FirebaseRemoteConfigSettings private constructor() {
    class Builder {
        fun setMinimumFetchIntervalInSeconds(seconds: Long) = this
        fun build() = FirebaseRemoteConfigSettings()
    }
}

class FirebaseRemoteConfig private constructor() {
    private var values = mapOf<String, String>()

    fun setConfigSettingsAsync(settings: FirebaseRemoteConfigSettings): Task<Void> = Tasks.forResult(null)

    fun fetchAndActivate(): Task<Boolean> = try {
        val source = System.getProperty("remote.config.file") ?: throw FileNotFoundException("no remote source")
        values = JsonParser().parse(File(source).readText()).asJsonObject.entrySet()
            .associate { (key, value) -> key to if (value.isJsonPrimitive) value.asString else value.toString() }
        // Returns an already finished task that is always true, whereas the library's task
        // completes later and is false when the fetched values were already active.
        Tasks.forResult(true)
    } catch (e: Exception) {
        Tasks.forException(e)
    }

    fun getLong(key: String) = values[key]?.toLongOrNull() ?: 0L

    fun getString(key: String) = values[key] ?: ""

    companion object {
        private val remoteConfig by lazy { FirebaseRemoteConfig() }

        @JvmStatic
        fun getInstance() = remoteConfig
    }
}
