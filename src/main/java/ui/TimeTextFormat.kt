package ui

import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/** Clock time of these epoch millis, as "HH:mm" in the default time zone. */
fun Long.formatToHHmm(): String = SimpleDateFormat("HH:mm", Locale.getDefault()).format(Date(this))

/**
 * A span of millis as minutes and seconds, "MM:SS"; past an hour the minutes keep counting, e.g.
 * 3,725,000 ms gives "62:05". Negative spans count as zero.
 */
fun Long.formatToMMSS(): String {
    val totalSeconds = TimeUnit.MILLISECONDS.toSeconds(coerceAtLeast(0L))
    return String.format(Locale.US, "%02d:%02d", totalSeconds / 60, totalSeconds % 60)
}
