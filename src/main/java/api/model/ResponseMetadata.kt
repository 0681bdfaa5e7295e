/*
 * Wraps next_cursor, which stays null when the key is absent.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class ResponseMetadata(
    @SerializedName("next_cursor")
    val nextCursor: String? = null
)
