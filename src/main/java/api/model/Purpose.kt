/*
 * Binds the last_set, creator and value keys; any absent key stays null.
 */
package api.model

import com.google.gson.annotations.SerializedName

data class Purpose(
    @SerializedName("last_set")
    val lastSet: Int? = null,

    @SerializedName("creator")
    val creator: String? = null,

    @SerializedName("value")
    val value: String? = null
)
