/*
 * Holds the date formats, GMT formatters and clock helpers used to build TV API timestamps and
 * hour-aligned time windows.
 */
package app.norvator.tv.norvator.model.tvapi

import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

/**
 * Minutes and seconds are literal zeros, so any time formats as the start of its hour.
 */
private const val SCHEDULE_REQUEST_FORMAT = "yyyy-MM-dd'T'HH:00:00.000'Z'"
const val TV_API_DATE_FORMAT = "yyyy-MM-dd'T'HH:mm:ss'Z'"
const val TV_API_DATE_FORMAT_WITH_MILLIS = "yyyy-MM-dd'T'HH:mm:ss.SSS'Z'"
const val TV_API_TIME_ZONE = "GMT"


val tvApiDateFormatter =
    SimpleDateFormat(TV_API_DATE_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone(TV_API_TIME_ZONE) }

@Suppress("unused")
val Long.tvApiDateFormat: String get() = tvApiDateFormatter.format(this)

val scheduleDateFormat = SimpleDateFormat(SCHEDULE_REQUEST_FORMAT, Locale.US).apply { timeZone = TimeZone.getTimeZone(TV_API_TIME_ZONE) }

val nowInTvApiDateFormat: String get() = tvApiDateFormatter.format(nowInTvApi)
val nowInTvApi get() = Calendar.getInstance().apply { timeZone = TimeZone.getTimeZone(TV_API_TIME_ZONE) }.timeInMillis
val now get() = System.currentTimeMillis()

/**
 * Starts from the whole hour and then clears the hour, giving local midnight.
 */
fun getWholeDay() = getWholeHour().apply { set(Calendar.HOUR_OF_DAY, 0) }
fun getWholeHour(): Calendar = Calendar.getInstance().apply {
    set(Calendar.MINUTE, 0)
    set(Calendar.SECOND, 0)
    set(Calendar.MILLISECOND, 0)
}

/**
 * Starts at the whole hour minus the offset and spans one hour, so at 14:37 with no offset it runs
 * from 14:00 to 15:00.
 */
fun getTimeRangeForLiveTvMillis(timeOffset: Long = 0) =
    (getWholeHour().time.time - timeOffset).let { it..TimeUnit.HOURS.toMillis(1) + it }
