package app.norvator.tv.norvator.model.player

import java.io.Serializable

/** A span (ms) in which the stream may not be shown. */
data class BlackoutInterval(val start: Long, val end: Long) : Serializable
