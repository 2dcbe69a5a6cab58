/*
 * Lists the event names that Gson reads and writes as the strings in each SerializedName
 * annotation, not as the constant names.
 */
package app.norvator.tv.norvator.model.tvapi.message_queue.query

import com.google.gson.annotations.SerializedName

enum class DataName {
    @SerializedName("ping")
    PING,

    @SerializedName("player.play")
    EVENT_PLAY,

    @SerializedName("player.pause")
    EVENT_PAUSE,

    @SerializedName("player.end")
    EVENT_END,

    @SerializedName("error")
    ERROR,
}
