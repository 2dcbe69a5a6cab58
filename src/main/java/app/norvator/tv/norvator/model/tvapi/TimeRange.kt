/*
 * Holds a time span as TV API strings and parses each bound to milliseconds on first use.
 * Containment checks include both ends. The companion builds a live TV range, a one-hour range and
 * a one-day guide range.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable
import java.util.concurrent.TimeUnit

data class TimeRange(
    val from: String,
    val to: String
) : Serializable {
    /**
     * Parsed once and then kept; an unreadable bound becomes 0.
     */
    val fromTime by lazy { timeInMillis(from) }
    val toTime by lazy { timeInMillis(to) }

    fun contains(time: String): Boolean {
        val startTime = timeInMillis(time)
        return startTime in (fromTime..toTime)
    }

    fun contains(time: Long) = time in (fromTime..toTime)

    /**
     * True when this range lies inside the given one: 10:00–11:00 checked against 09:00–12:00 is
     * true.
     */
    fun contains(timeRange: TimeRange) = fromTime >= timeRange.fromTime && toTime <= timeRange.toTime

    companion object {

        fun getLiveTvRange(): TimeRange {
            val delta = getTimeRangeForLiveTvMillis()
            val from = scheduleDateFormat.format(delta.first)
            val to = scheduleDateFormat.format(delta.last)
            return TimeRange(from, to)
        }

        /**
         * The start is kept exactly as passed in, and the end is one hour later.
         */
        fun hourAdvanceRange(selectedTime: String): TimeRange {
            val time = timeInMillis(selectedTime)
            val toAdvance =
                time + TimeUnit.HOURS.toMillis(1)
            return TimeRange(
                selectedTime,
                scheduleDateFormat.format(toAdvance)
            )
        }

        fun tvGuideRange(selectedDate: Long): TimeRange {
            val from = scheduleDateFormat.format(selectedDate)
            // The end is exactly 24 hours after selectedDate, whatever its time of day.
            val to = scheduleDateFormat.format(selectedDate + TimeUnit.DAYS.toMillis(1))
            return TimeRange(from, to)
        }
    }
}
