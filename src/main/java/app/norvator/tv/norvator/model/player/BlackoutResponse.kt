/*
 * Has the same shape as Blackout but holds BlackoutIntervalResponse items, which Gson reads from
 * intervals and refresh.
 */
package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

data class BlackoutResponse(
    @SerializedName("intervals") val intervals: List<BlackoutIntervalResponse>,
    @SerializedName("refresh") val refresh: Int
)
