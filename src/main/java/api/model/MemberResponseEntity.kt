/*
 * Holds a decoded reply with members, a cache timestamp and an ok flag, each nullable.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class MemberResponseEntity(
    @SerializedName("cache_ts")
    val cacheTs: Int? = null,
    @SerializedName("members")
    val members: List<MembersItem>? = null,
    @SerializedName("ok")
    val ok: Boolean? = null
)
