package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

/** A recording: its id, the channel and the recorded time span in milliseconds. */
data class ShortRecording(
    val id: String,
    val channelId: String,
    val start: Long,
    val end: Long
) : Serializable
