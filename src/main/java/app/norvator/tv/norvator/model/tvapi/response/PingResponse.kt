package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** GET ping: seconds until the next ping. */
data class PingResponse(@SerializedName("nextAfter") val nextAfter: Long)
