/*
 * Groups playback limits that Gson maps from JSON: fast-forward bans (overall or per stream
 * interval), Wi-Fi and mobile-data bans, and blackout data.
 */
package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so callers must handle a restriction being null as well as true or
 * false.
 */
data class PlaybackRestrictions(
    @SerializedName("disallowFastForward")
    val disallowFastForward: Boolean?,
    @SerializedName("disallowFastForwardIntervals")
    val disallowFastForwardIntervals: List<StreamInterval>?,
    @SerializedName("disallowWifi")
    val disallowWifi: Boolean?,
    @SerializedName("disallowMobileData")
    val disallowMobileData: Boolean?,
    @SerializedName("blackout")
    val blackout: BlackoutResponse?,
)
