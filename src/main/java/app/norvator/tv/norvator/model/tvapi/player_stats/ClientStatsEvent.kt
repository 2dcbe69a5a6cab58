/*
 * Wraps one stats message for Gson under the short JSON keys t, d and ts.
 */
package app.norvator.tv.norvator.model.tvapi.player_stats

import app.norvator.tv.norvator.model.tvapi.nowInTvApiDateFormat
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * Any event built without a timestamp takes its ts from nowInTvApiDateFormat at construction.
 */
data class ClientStatsEvent(
    @SerializedName("t") val type: MessageType,
    @SerializedName("d") val data: ClientStatsEventData,
    @SerializedName("ts") val timestamp: String = nowInTvApiDateFormat
) :
    Serializable
