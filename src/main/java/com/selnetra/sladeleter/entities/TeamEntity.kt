package com.selnetra.sladeleter.entities

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import com.selnetra.sladeleter.enum_.TeamType
import java.io.Serializable

/**
 * A signed-in workspace: its name and icon, the signed-in user's id and the token.
 */
data class TeamEntity(
    @Expose var name: String = "",
    @Expose var iconUrl: String = "",
    @Expose var type: TeamType = TeamType.TEAM,
    @Expose var userId: String = "",
    @Expose @SerializedName("randomToken") var token: String = ""
) : Serializable
