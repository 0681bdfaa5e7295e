/*
 * Describes one file record decoded from JSON by Gson, with each property bound to its snake_case
 * key through @SerializedName.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * Every property is nullable and defaults to null, so a key missing from the JSON leaves its
 * property null and readers must null-check it. Because every parameter has a default, Kotlin also
 * emits a no-argument constructor that Gson can call. As a data class, its equality and copy cover
 * all fields. The created, timestamp and size fields are Int, holding whole numbers up to
 * 2,147,483,647.
 */
data class FilesItem(
    @SerializedName("filetype")
    val filetype: String? = null,
    @SerializedName("created")
    val created: Int? = null,
    @SerializedName("editable")
    val editable: Boolean? = null,
    @SerializedName("is_external")
    val isExternal: Boolean? = null,
    @SerializedName("pretty_type")
    val prettyType: String? = null,
    @SerializedName("external_type")
    val externalType: String? = null,
    @SerializedName("title")
    val title: String? = null,
    @SerializedName("url_private_download")
    val urlPrivateDownload: String? = null,
    @SerializedName("mode")
    val mode: String? = null,
    @SerializedName("permalink_public")
    val permalinkPublic: String? = null,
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
    @SerializedName("mimetype")
    val mimetype: String? = null,
    @SerializedName("url_private")
    val urlPrivate: String? = null,
    @SerializedName("id")
    val id: String? = null,
    @SerializedName("display_as_bot")
    val displayAsBot: Boolean? = null,
    @SerializedName("permalink")
    val permalink: String? = null,
    @SerializedName("public_url_shared")
    val publicUrlShared: Boolean? = null,
    @SerializedName("user")
    val user: String? = null,
    @SerializedName("timestamp")
    val timestamp: Int? = null,
    @SerializedName("username")
    val username: String? = null
)
