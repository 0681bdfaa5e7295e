/*
 * Holds one member record read from JSON through Gson, with each SerializedName binding a
 * snake_case key to a camelCase property; it carries data only.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null. Callers must null-check flags such as isAdmin or deleted rather than assume
 * false. Kotlin also emits a no-argument constructor because all parameters have defaults.
 */
data class MembersItem(
        @SerializedName("is_ultra_restricted")
        val isUltraRestricted: Boolean? = null,

        @SerializedName("color")
        val color: String? = null,

        @SerializedName("tz")
        val tz: String? = null,

        @SerializedName("is_owner")
        val isOwner: Boolean? = null,

        @SerializedName("is_restricted")
        val isRestricted: Boolean? = null,

        @SerializedName("tz_label")
        val tzLabel: String? = null,

        @SerializedName("profile")
        val profile: Profile? = null,

        @SerializedName("is_primary_owner")
        val isPrimaryOwner: Boolean? = null,

        @SerializedName("real_name")
        val realName: String? = null,

        @SerializedName("team_id")
        val teamId: String? = null,

        @SerializedName("is_admin")
        val isAdmin: Boolean? = null,

        @SerializedName("is_app_user")
        val isAppUser: Boolean? = null,

        @SerializedName("deleted")
        val deleted: Boolean? = null,

        @SerializedName("tz_offset")
        val tzOffset: Int? = null,

        @SerializedName("name")
        val name: String? = null,

        @SerializedName("id")
        val id: String? = null,

        @SerializedName("is_bot")
        val isBot: Boolean? = null,

        @SerializedName("updated")
        val updated: Int? = null,

        @SerializedName("has_2fa")
        val has2fa: Boolean? = null
)
