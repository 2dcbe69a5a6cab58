/*
 * Gson fills this list and the Int from the JSON keys intervals and refresh.
 */
package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

data class Blackout(
    @SerializedName("intervals") val intervals: List<BlackoutInterval>,
    @SerializedName("refresh") val refresh: Int
)
