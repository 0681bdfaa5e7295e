/*
 * Keys shared with analytics and MainActivity; moreAppsKey is read from AppConfig at each access,
 * not copied.
 */
package app.settings

class AppEvents {
    companion object {
        /**
         * MainActivity stores the remote list of other apps under this key.
         */
        val moreAppsKey: String
            get() = AppConfig.otherAppPromotionKey

        /**
         * The analytics event logged for each deleted message.
         */
        fun messageDeletedByOneKey() = "message_deleted"
    }
}
