/*
 * Holds one comment record for Gson, mapping snake_case JSON keys onto properties; every field
 * defaults to null, so absent keys stay null.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Comment(

	@field:SerializedName("created")
	val created: Int? = null,

	@field:SerializedName("is_intro")
	val isIntro: Boolean? = null,

	@field:SerializedName("comment")
	val comment: String? = null,

	@field:SerializedName("id")
	val id: String? = null,

	@field:SerializedName("user")
	val user: String? = null,

	@field:SerializedName("timestamp")
	val timestamp: Int? = null
)
