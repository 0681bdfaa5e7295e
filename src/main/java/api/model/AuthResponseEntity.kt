/*
 * Gson models of the auth.test and team.info replies; every field is nullable with a null default,
 * so a key the reply lacks stays null rather than failing the parse.
 */
package api.model

import com.google.gson.annotations.SerializedName

/**
 * auth.test: the token's user and team, or ok false with the API's error.
 */
data class AuthResponseEntity(
    @SerializedName("ok")
    val ok: Boolean? = null,
    @SerializedName("error")
    val error: String? = null,
    @SerializedName("team")
    val team: String? = null,
    @SerializedName("user_id")
    val userId: String? = null
)

/**
 * team.info, of which only the team's icons (image_34 to image_230) are read.
 */
data class TeamInfoEntity(
    @SerializedName("team")
    val team: TeamInfo? = null
)

data class TeamInfo(
    @SerializedName("icon")
    val icon: Map<String, String>? = null
)
