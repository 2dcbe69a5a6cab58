/*
 * Gson model of ad state: visible and skippable flags, default false.
 */
package player.parsers

import com.google.gson.annotations.SerializedName

data class AdsCastData(
    @SerializedName("visible")
    val visible: Boolean = false,
    @SerializedName("skippable")
    val skippable: Boolean = false
)
