/*
 * Formats text and time for display: shortening strings with an ellipsis, timing and clock
 * strings, and cutting trailing commas or periods. trimTrailingPunctuation supports ellipsizeEnd
 * and uses subSequenceSafe, so a SpannableStringBuilder keeps its spans.
 */
package app.ui.support

import android.text.SpannableStringBuilder
import android.text.format.DateUtils
import app.util2.AppUtils
import java.util.Calendar
import java.util.concurrent.TimeUnit

/**
 * For example, "Hello, world" with range 6 keeps "Hello,", drops the comma and returns "Hello…". A
 * shortened result has one more character than range, minus any trimmed punctuation.
 */
fun String.ellipsizeEnd(range: Int): String {
    if (length <= range) {
        return this
    }
    return "${subSequence(0, range).trimTrailingPunctuation()}…"
}

fun Long.playerDurationText(): String {
    // Milliseconds are cut to whole seconds, giving "MM:SS" below an hour and "H:MM:SS" from an
    // hour up.
    return DateUtils.formatElapsedTime(TimeUnit.MILLISECONDS.toSeconds(this))
}

/**
 * Gives 24-hour time with the hour not padded and the minutes padded to two digits, e.g. "9:05" or
 * "14:30".
 */
fun Long.formatClockTime(): String {
    val calendar = AppUtils.calendarOf(this)
    val hour = calendar[Calendar.HOUR_OF_DAY]
    val minutes = calendar[Calendar.MINUTE]
    return StringBuilder().run {
        append(hour)
        append(":")
        if (minutes < 10) {
            append("0")
        }
        append(minutes)
        toString()
    }
}

private val trimmedLastLineCharsRegex = "[,.]+".toRegex()

fun CharSequence.subSequenceSafe(startIndex: Int, endIndex: Int): CharSequence {
    // subSequense() on SpannableStringBuilder maintains formatting esp. tokens but on String does not.
    return when (this) {
        is SpannableStringBuilder -> subSequence(startIndex, endIndex)
        else -> subSequence(startIndex, endIndex).toString()
    }
}

/**
 * Trims only a run of commas or periods that ends at the last character. For example, "a.b.."
 * becomes "a.b", while "a.b" and an empty sequence come back unchanged.
 */
fun CharSequence.trimTrailingPunctuation() = let { line ->
    trimmedLastLineCharsRegex.findAll(line).lastOrNull()?.range?.takeIf { range ->
        range.last == lastIndex
    }?.let { range ->
        subSequenceSafe(0, range.first)
    } ?: this
}
