/*
 * Gson model for a paged conversation-history reply, with its messages and paging fields such as
 * has_more and response_metadata.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * messages is the only var, so the list can be replaced after parsing; channelActionsTs is Any?,
 * so Gson keeps whatever JSON shape arrives.
 */
data class Conversation(

	@field:SerializedName("channel_actions_count")
	val channelActionsCount: Int? = null,

	@field:SerializedName("messages")
	var messages: MutableList<MessagesItem>? = null,

	@field:SerializedName("response_metadata")
	val responseMetadata: ResponseMetadata? = null,

	@field:SerializedName("channel_actions_ts")
	val channelActionsTs: Any? = null,

	@field:SerializedName("has_more")
	val hasMore: Boolean? = null,

	@field:SerializedName("ok")
	val ok: Boolean? = null,

	@field:SerializedName("latest")
	val latest: String? = null
)
