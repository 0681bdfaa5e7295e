/*
 * Maps a JSON profile object through Gson. Each property is bound to its snake_case key by
 * @SerializedName, so the Kotlin names can be renamed freely but the annotation strings must match
 * the payload keys exactly. Equality, hashing and copy come from the data class and cover all
 * properties.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so Kotlin supplies a no-argument constructor;
 * any key absent from the JSON leaves its property null, and callers must null-check each read.
 * The fields property is typed Any, so Gson fills it with generic maps, lists, strings, doubles or
 * booleans. statusExpiration and guestExpirationTs are Int, so a JSON number outside the Int range
 * fails the whole parse.
 */
data class Profile(
    @SerializedName("status_emoji")
    val statusEmoji: String? = null,

    @SerializedName("image_32")
    val image32: String? = null,

    @SerializedName("image_24")
    val image24: String? = null,

    @SerializedName("last_name")
    val lastName: String? = null,

    @SerializedName("real_name")
    val realName: String? = null,

    @SerializedName("image_192")
    val image192: String? = null,

    @SerializedName("image_48")
    val image48: String? = null,

    @SerializedName("team")
    val team: String? = null,

    @SerializedName("title")
    val title: String? = null,

    @SerializedName("display_name")
    val displayName: String? = null,

    @SerializedName("status_text_canonical")
    val statusTextCanonical: String? = null,

    @SerializedName("always_active")
    val alwaysActive: Boolean? = null,

    @SerializedName("status_expiration")
    val statusExpiration: Int? = null,

    @SerializedName("skype")
    val skype: String? = null,

    @SerializedName("phone")
    val phone: String? = null,

    @SerializedName("real_name_normalized")
    val realNameNormalized: String? = null,

    @SerializedName("status_text")
    val statusText: String? = null,

    @SerializedName("fields")
    val fields: Any? = null,

    @SerializedName("avatar_hash")
    val avatarHash: String? = null,

    @SerializedName("image_72")
    val image72: String? = null,

    @SerializedName("first_name")
    val firstName: String? = null,

    @SerializedName("image_512")
    val image512: String? = null,

    @SerializedName("display_name_normalized")
    val displayNameNormalized: String? = null,

    @SerializedName("guest_invited_by")
    val guestInvitedBy: String? = null,

    @SerializedName("guest_expiration_ts")
    val guestExpirationTs: Int? = null,

    @SerializedName("email")
    val email: String? = null,

    @SerializedName("image_original")
    val imageOriginal: String? = null,

    @SerializedName("image_1024")
    val image1024: String? = null,

    @SerializedName("is_custom_image")
    val isCustomImage: Boolean? = null,

    @SerializedName("api_app_id")
    val apiAppId: String? = null,

    @SerializedName("bot_id")
    val botId: String? = null
)
