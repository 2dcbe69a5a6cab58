/*
 * Gson model of trickplay rules: an overall no-fast-forward flag and optional blocked intervals,
 * both nullable.
 */
package player.parsers

import com.google.gson.annotations.SerializedName

class TrickplayRestrictions(
    @SerializedName("disallowFastForward")
    val disallowFastForward: Boolean? = null,
    @SerializedName("disallowFastForwardIntervals")
    val intervals: List<DisallowFastForwardInterval>? = null
)
