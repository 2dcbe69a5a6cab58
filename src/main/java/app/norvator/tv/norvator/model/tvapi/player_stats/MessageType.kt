/*
 * Lists the three message kinds that Gson writes into the t key of ClientStatsEvent: event, qos or
 * error.
 */
package app.norvator.tv.norvator.model.tvapi.player_stats

import com.google.gson.annotations.SerializedName

enum class MessageType {
    @SerializedName("event")
    EVENT,

    @SerializedName("qos")
    QOS,

    @SerializedName("error")
    ERROR
}
