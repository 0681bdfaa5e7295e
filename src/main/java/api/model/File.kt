/*
 * Holds one file record decoded from JSON by Gson, each property tied to its snake_case key by
 * @SerializedName, so a Kotlin name can be renamed freely but the annotation string must stay as
 * the JSON spells it. No logic or checks run here: any field the JSON leaves out or sets to null
 * stays null, and callers must handle that. The numeric fields are 32-bit Int, so a JSON number
 * outside Int range, or a non-number in those keys, makes Gson's parse fail instead of clamping.
 * Dimension fields sharing a suffix with a string field, such as thumb360 with thumb360W and
 * thumb360H, are separate keys that Gson fills independently.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Because every constructor parameter has a default, Kotlin emits a no-argument constructor, which
 * Gson can use when building the object, so absent keys end up null. Being a data class, equals,
 * hashCode and copy cover all these properties. For example, two records that differ only in
 * isStarred are unequal, and copy(isStarred = true) changes just that value.
 */
data class File(
    @SerializedName("filetype")
    val filetype: String? = null,
    @SerializedName("thumb_360")
    val thumb360: String? = null,
    @SerializedName("thumb_160")
    val thumb160: String? = null,
    @SerializedName("thumb_480")
    val thumb480: String? = null,
    @SerializedName("thumb_800")
    val thumb800: String? = null,
    @SerializedName("thumb_720")
    val thumb720: String? = null,
    @SerializedName("thumb_1024_h")
    val thumb1024H: Int? = null,
    @SerializedName("thumb_960")
    val thumb960: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("original_h")
    val originalH: Int? = null,
    @SerializedName("thumb_720_h")
    val thumb720H: Int? = null,
    @SerializedName("thumb_800_w")
    val thumb800W: Int? = null,
    @SerializedName("mode")
    val mode: String? = null,
    @SerializedName("image_exif_rotation")
    val imageExifRotation: Int? = null,
    @SerializedName("url_private")
    val urlPrivate: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("thumb_960_w")
    val thumb960W: Int? = null,
    @SerializedName("display_as_bot")
    val displayAsBot: Boolean? = null,
    @SerializedName("timestamp")
    val timestamp: Int? = null,
    @SerializedName("thumb_64")
    val thumb64: String? = null,
    @SerializedName("thumb_80")
    val thumb80: String? = null,
    @SerializedName("created")
    val created: Int? = null,
    @SerializedName("editable")
    val editable: Boolean? = null,
    @SerializedName("thumb_480_w")
    val thumb480W: Int? = null,
    @SerializedName("is_external")
    val isExternal: Boolean? = null,
    @SerializedName("thumb_360_h")
    val thumb360H: Int? = null,
    @SerializedName("pretty_type")
    val prettyType: String? = null,
    @SerializedName("thumb_960_h")
    val thumb960H: Int? = null,
    @SerializedName("external_type")
    val externalType: String? = null,
    @SerializedName("url_private_download")
    val urlPrivateDownload: String? = null,
    @SerializedName("permalink_public")
    val permalinkPublic: String? = null,
    @SerializedName("thumb_800_h")
    val thumb800H: Int? = null,
    @SerializedName("has_rich_preview")
    val hasRichPreview: Boolean? = null,
    @SerializedName("is_starred")
    val isStarred: Boolean? = null,
    @SerializedName("size")
    val size: Int? = null,
    @SerializedName("is_public")
    val isPublic: Boolean? = null,
    @SerializedName("name")
    val name: String? = null,
    @SerializedName("thumb_360_w")
    val thumb360W: Int? = null,
    @SerializedName("mimetype")
    val mimetype: String? = null,
    @SerializedName("thumb_1024_w")
    val thumb1024W: Int? = null,
    @SerializedName("thumb_1024")
    val thumb1024: String? = null,
    @SerializedName("permalink")
    val permalink: String? = null,
    @SerializedName("public_url_shared")
    val publicUrlShared: Boolean? = null,
    @SerializedName("user")
    val user: String? = null,
    @SerializedName("original_w")
    val originalW: Int? = null,
    @SerializedName("thumb_480_h")
    val thumb480H: Int? = null,
    @SerializedName("thumb_720_w")
    val thumb720W: Int? = null,
    @SerializedName("username")
    val username: String? = null
)
