package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** Where the app's message queue is reached. */
data class MessageQueueResponse(@SerializedName("url") val url: String?)
