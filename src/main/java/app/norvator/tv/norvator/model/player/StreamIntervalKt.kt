/*
 * Extensions that read interval bounds as relative positions and find the first interval starting
 * inside a range.
 */
@file:JvmName("StreamIntervalKt")

package app.norvator.tv.norvator.model.player

/**
 * A null relative value counts as 0.
 */
val StreamInterval.relativeStart: Long
    get() = start.relative ?: 0L

val StreamInterval.relativeEnd: Long
    get() = end.relative ?: 0L

fun List<StreamInterval>.getClosestIntervalForRage(currentPosition: Long, newPosition: Long): StreamInterval? {
    // Both ends are inclusive and list order decides: for 100 to 500, starts at 100, 300 or 500
    // match; a backward range never matches.
    return this.firstOrNull { currentPosition <= it.relativeStart && it.relativeStart <= newPosition }
}
