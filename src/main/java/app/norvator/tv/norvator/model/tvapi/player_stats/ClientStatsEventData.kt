/*
 * Holds the payload of a stats event. Every field is optional, so one class can carry an event
 * name, error details or player params.
 */
package app.norvator.tv.norvator.model.tvapi.player_stats

import app.norvator.tv.norvator.model.tvapi.message_queue.query.DataName
import com.google.gson.annotations.SerializedName
import java.io.Serializable

/**
 * The message field is written under the key Message, with a capital M, unlike the other lowercase
 * keys.
 */
data class ClientStatsEventData(
    @SerializedName("name") val name: DataName? = null,
    @SerializedName("code") val code: String? = null,
    @SerializedName("Message") val message: String? = null,
    @SerializedName("title") val title: String? = null,
    @SerializedName("context") val context: String? = null,
    @SerializedName("errorLevel") val errorLevel: String? = null,
    @SerializedName("trace") val trace: String? = null,
    @SerializedName("params") val params: ClientStatsEventParams? = null

): Serializable
