@file:JvmName("TimeRangeKt")

package app.norvator.tv.norvator.model.tvapi

/**
 * A positive offset looks up an earlier moment. If ranges overlap, the map's key order decides
 * which value wins.
 */
fun <T> Map<TimeRange, T>.currentRange(offset: Long = 0): T? {
    val now = nowInTvApi - offset
    return this.keys.firstOrNull { it.contains(now) }?.let { this[it] }
}

/**
 * Returns true if the there is data of specific values for the current time or not.
 */
fun <T> Map<TimeRange, T>.hasCurrentRange(): Boolean {
    return hasInRange(nowInTvApi)
}

fun <T> Map<TimeRange, T>.hasInRange(time: Long): Boolean {
    return this.keys.any { it.contains(time) }
}

/**
 * Both endpoints must fall inside, with inclusive bounds.
 */
fun TimeRange.isInRange(startTime: Long, endTime: Long): Boolean {
    return this.contains(startTime) && this.contains(endTime)
}

/**
 * Performs the same containment test as hasInRange(time).
 */
fun <T> Map<TimeRange, T>.valuesAfter(time: Long): Boolean {
    return this.keys.any { it.contains(time) }
}

/**
 * True when some key lies inside range, not when range lies inside a key.
 */
fun <T> Map<TimeRange, T>.hasInRange(range: TimeRange): Boolean {
    return this.keys.any { it.contains(range) }
}

/** A TV API time ("2020-01-01T10:00:00Z") in milliseconds; 0 when it can't be read. */
fun timeInMillis(time: String): Long = time.timeInMillis()
