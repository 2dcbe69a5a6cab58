/*
 * Adds helpers that sort ShortAsset values by subtype, place PastAsset values in time against the
 * API clock, and parse API timestamps into epoch milliseconds. The time helpers each read the
 * current API time on their own, so two calls can see slightly different instants.
 */
@file:JvmName("ShortAssetKt")

package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.utils.getCurrentTvApiTime

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone

/**
 * Sets the title in place on RaldaLio, ShortPvr or ShortVod and returns the same instance. A null
 * title or any other subtype returns the receiver unchanged.
 */
fun ShortAsset.appendSeriesTitle(seriesTitle: String?): ShortAsset {
    seriesTitle?.let {
        return when (this) {
            is RaldaLio -> apply {
                this.seriesTitle = it
            }
            is ShortPvr -> apply {
                this.seriesTitle = it
            }
            is ShortVod -> apply {
                this.seriesTitle = it

            }
            else -> this
        }
    }
    return this
}

/**
 * A null start always passes, whatever the end; otherwise now must lie within start and end
 * inclusive, and a null end leaves the range open. With start 1000 and end 2000, now 1500 passes
 * and 2500 fails.
 */
fun isTvApiDateRangeValid(startTime: Long?, endTime: Long?): Boolean {
    startTime?.let {
        val displayFormat = SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US)
        displayFormat.timeZone = TimeZone.getTimeZone("GMT")
        val cal = Calendar.getInstance()
        cal.timeZone = TimeZone.getTimeZone("GMT")
        val currentTime = cal.timeInMillis
        if (currentTime < it) return false
        if (endTime != null && currentTime > endTime) return false
    }
    return true
}

fun ShortAsset.isSeriesAsset(): Boolean = when (this) {
    is ShortSeriesPvr, is ShortSeriesEpg, is ShortSeriesVod -> true
    else -> false
}

/**
 * Uses the pattern with milliseconds only when the string contains a dot, reads it as GMT, and
 * returns 0 after printing the stack trace if parsing fails.
 */
fun String.timeInMillis(): Long {
    var millis: Long = 0
    try {
        val displayFormat = if (contains("."))
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.getDefault())
        else
            SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault())
        displayFormat.timeZone = TimeZone.getTimeZone("GMT")
        millis = displayFormat.parse(this)?.time ?: 0
    } catch (e: Exception) {
        e.printStackTrace()
    }
    return millis
}

/**
 * Pvr and RaldaLio items count only when they carry a seriesId; ShortSeriesVod gives false.
 */
fun ShortAsset.isPvrOrEpgSeries(): Boolean {
    return when (this) {
        is RaldaLio -> seriesId != null
        is ShortPvr -> seriesId != null
        is ShortSeriesEpg,
        is ShortSeriesPvr -> true
        else -> false
    }
}

/**
 * At the exact end instant an asset is neither past nor live.
 */
fun ShortAsset.isPast(): Boolean =
        (this as? PastAsset)?.let { it.endTime < getCurrentTvApiTime() } ?: false

val ShortAsset.isFuture: Boolean
    get() = (this as? PastAsset)?.let { it.startTime > getCurrentTvApiTime() } ?: false

/**
 * The window includes the start and excludes the end.
 */
fun ShortAsset.isLiveStream(): Boolean =
        this is PastAsset
                && getCurrentTvApiTime().let { currentTime -> startTime <= currentTime && currentTime < endTime }

/**
 * Falls back from label to componentTitle to title.
 */
val ShortNav.labelOrTitle: String
    get() = label ?: componentTitle ?: title
