/*
 * Treats a stop marker as finished when its flag is set or its duration is reached.
 */
@file:JvmName("ShortStopMarkerKt")

package app.norvator.tv.norvator.model.tvapi.response

fun ShortStopMarker.isStreamFinished(): Boolean {
    return this.finished || (duration >= 1 && position >= duration) // total runtime reached/exceeded
}
