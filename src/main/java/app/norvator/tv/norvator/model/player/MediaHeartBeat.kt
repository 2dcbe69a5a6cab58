package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** Where and with which token the player sends its heartbeats, and the seconds to the first. */
data class MediaHeartBeat(
    @SerializedName("url") val heartbeatUrl: String,
    @SerializedName("token") val heartbeatToken: String,
    @SerializedName("nextAfter") val nextAfter: Long?
) : Serializable
