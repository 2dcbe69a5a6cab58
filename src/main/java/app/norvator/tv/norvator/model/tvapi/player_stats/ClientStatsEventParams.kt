/*
 * Carries optional playback details that are attached to a stats event through
 * ClientStatsEventData.params.
 */
package app.norvator.tv.norvator.model.tvapi.player_stats

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * sessionInitTime goes out under the key sst, and playerState goes out under state as the
 * PlayerState SerializedName string.
 */
data class ClientStatsEventParams(
    @SerializedName("blob") val blob: String? = null,
    @SerializedName("sst") val sessionInitTime: Long? = null,
    @SerializedName("type") val type: String? = null,
    @SerializedName("media") val media: String? = null,
    @SerializedName("asset") val asset: String? = null,
    @SerializedName("position") val position: Int? = null,
    @SerializedName("state") val playerState: PlayerState? = null
): Serializable
