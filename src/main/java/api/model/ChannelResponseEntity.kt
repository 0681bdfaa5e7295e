/*
 * Gson-mapped response body with a nullable channel list and an ok flag.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class ChannelResponseEntity(
	@SerializedName("channels")
	val channels: List<ChannelsItem?>? = null,

	@SerializedName("ok")
	val ok: Boolean? = null
)
