package app.norvator.tv.norvator.model.player.response

import com.google.gson.annotations.SerializedName

/** A heartbeat answer: the token for the next heartbeat and the seconds until it is due. */
data class HeartbeatResponse(
    @SerializedName("heartbeatToken") val heartbeatToken: String,
    @SerializedName("nextAfter") val nextAfter: Long
)
