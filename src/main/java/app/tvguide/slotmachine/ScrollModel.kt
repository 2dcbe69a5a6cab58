/*
 * Models a guide scroll position as one of three variants that each carry a millisecond timestamp,
 * and turns that timestamp into an HH:mm label, with a fixed text when it is unset.
 */
package app.tvguide.slotmachine

import org.joda.time.LocalDateTime

sealed class ScrollModel(
    open var timestamp: Long
){

    val hourLabel: String
        get(){
            // Zero or negative counts as unset, so a default-constructed NowScrollModel labels
            // itself "15:00".
            if (timestamp <= 0){
                return DEFAULT_HOUR_TEXT
            }

            // Reads the overriding subclass timestamp, and Joda converts it in the default time
            // zone, so the label is local wall-clock time.
            val dateTime = LocalDateTime(timestamp)

            return dateTime.toString(HOUR_WITH_MINUTES_PATTERN)
        }

    data class NowScrollModel(
        override var timestamp: Long = 0
    ): ScrollModel(timestamp)

    data class TimestampScrollModel(
        override var timestamp: Long = 0,
        val scrollingChannel: Int = -1
    ): ScrollModel(timestamp)

    data class ActionScrollModel(
        override var timestamp: Long = 0,
        private var isScrolledToTop: Boolean = false,
        private var isScrolledToBottom: Boolean = false
    ): ScrollModel(timestamp){
        val isTopVisible get() = isScrolledToTop
        val isBottomVisible get() = isScrolledToBottom
    }

    companion object{
        private const val DEFAULT_HOUR_TEXT = "15:00"
        private const val HOUR_WITH_MINUTES_PATTERN = "HH:mm"
    }
}
