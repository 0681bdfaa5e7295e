/*
 * Process-wide key names and mutable flags, held in a companion object and shared without
 * synchronization.
 */
package app.settings

class AppConfig {
    companion object {
        val fallbackKey = "ab3"
        var otherAppPromotionKey = "otherAppPromotion"
        var rewardRateKey = "rewardRate"
        var rewardValueKey = "rewardValue"
        var quaternaryKey = "dkkdkd"
        val primaryKey = "kdkdd3"
        /**
         * When true, PreferencesStore.getTimeoutMillis returns Int.MAX_VALUE without reading
         * storage.
         */
        var isPromoEnabled = false
        /**
         * PreferencesStore.getTimeoutMillis reads its stored timeout under this key.
         */
        var secondaryKey = "nbrm1"
        var adIdentifier: String? = null
        var tertiaryKey = "ddsqjqs"
    }
}
