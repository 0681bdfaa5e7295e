/*
 * Gson maps each channel object of a channel-list response onto this class, binding snake_case
 * JSON keys to camelCase properties through @SerializedName. Every property is nullable with a
 * null default, so a key missing from the JSON leaves its property null and callers must
 * null-check before use.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * topic reuses the Purpose type, so both nested objects share one shape; previousNames is
 * List<Any?>, so its elements come back as whatever Gson infers, such as strings or maps.
 */
data class ChannelsItem(
	@SerializedName("is_private")
	val isPrivate: Boolean? = null,

	@SerializedName("creator")
	val creator: String? = null,

	@SerializedName("is_frozen")
	val isFrozen: Boolean? = null,

	@SerializedName("is_member")
	val isMember: Boolean? = null,

	@SerializedName("is_mpim")
	val isMpim: Boolean? = null,

	@SerializedName("purpose")
	val purpose: Purpose? = null,

	@SerializedName("created")
	val created: Int? = null,

	@SerializedName("name_normalized")
	val nameNormalized: String? = null,

	@SerializedName("unlinked")
	val unlinked: Int? = null,

	@SerializedName("is_archived")
	val isArchived: Boolean? = null,

	@SerializedName("is_channel")
	val isChannel: Boolean? = null,

	@SerializedName("is_general")
	val isGeneral: Boolean? = null,

	@SerializedName("is_shared")
	val isShared: Boolean? = null,

	@SerializedName("members")
	val members: List<String?>? = null,

	@SerializedName("num_members")
	val numMembers: Int? = null,

	@SerializedName("name")
	val name: String? = null,

	@SerializedName("topic")
	val topic: Purpose? = null,

	@SerializedName("id")
	val id: String? = null,

	@SerializedName("previous_names")
	val previousNames: List<Any?>? = null,

	@SerializedName("is_org_shared")
	val isOrgShared: Boolean? = null
)
