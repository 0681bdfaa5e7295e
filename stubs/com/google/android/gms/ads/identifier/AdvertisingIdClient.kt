// Stand-in for the device's advertising id (play-services-ads-identifier needs Google Play
// services, which this machine has not): one id per device, kept in the file that the system
// property advertising.id.file names (by default advertising-id in the temp dir), across installs.
package com.google.android.gms.ads.identifier

import android.content.Context
import java.io.File
import java.util.UUID

class AdvertisingIdClient {
    class Info(val id: String?)

    companion object {
        @JvmStatic
        @Synchronized
        fun getAdvertisingIdInfo(context: Context): Info {
            // Works on the main thread too, whereas the library throws IllegalStateException
            // there.
            val file = File(System.getProperty("advertising.id.file")
                ?: File(System.getProperty("java.io.tmpdir"), "advertising-id").path)
            if (!file.exists()) file.writeText(UUID.randomUUID().toString())
            return Info(file.readText().trim())
        }
    }
}
