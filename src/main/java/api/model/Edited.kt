/*
 * Gson model for an edit's user and ts, both optional.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Edited(

	@field:SerializedName("user")
	val user: String? = null,

	@field:SerializedName("ts")
	val ts: String? = null
)
