/*
 * Gson fills this holder from one message JSON object, matching each key named in @SerializedName
 * to its property. Every mapped field is nullable and defaults to null, so an absent key leaves it
 * null rather than failing.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class MessagesItem(
    @SerializedName("upload")
    val upload: Boolean? = null,
    @SerializedName("files")
    val files: List<FilesItem>? = null,
    @SerializedName("text")
    val text: String? = null,
    @SerializedName("display_as_bot")
    val displayAsBot: Boolean? = null,
    @SerializedName("type")
    val type: String? = null,
    @SerializedName("user")
    val user: String? = null,
    @SerializedName("ts")
    val ts: String? = null,
    @SerializedName("team")
    val team: String? = null,
    @SerializedName("edited")
    val edited: Edited? = null,
    @SerializedName("upload_reply_to")
    val uploadReplyTo: String? = null,
    @SerializedName("subscribed")
    val subscribed: Boolean? = null,
    @SerializedName("reply_users")
    val replyUsers: List<String>? = null,
    @SerializedName("thread_ts")
    val threadTs: String? = null,
    @SerializedName("reply_users_count")
    val replyUsersCount: Int? = null,
    @SerializedName("reply_count")
    val replyCount: Int? = null,
    @SerializedName("latest_reply")
    val latestReply: String? = null,
    @SerializedName("file")
    val file: File? = null,
    @SerializedName("subtype")
    val subtype: String? = null,
    @SerializedName("is_intro")
    val isIntro: Boolean? = null,
    @SerializedName("comment")
    val comment: Comment? = null,
    var isDeleted: Boolean = false
)
