/*
 * Supplies the parts DateFormatLocale assembles: numeric day, month and year strings formatted
 * straight from a millisecond timestamp, and translation keys for weekday and month names picked
 * from a Calendar. The name methods return keys, not display text, so a caller must pass them to a
 * translator. Each one falls back to an empty string for a field value it does not list.
 */
package dates

import android.text.format.DateFormat
import java.util.Calendar

object DateFormatter {

    /**
     * Always two digits with a leading zero, so the 5th gives "05"; the device's default time zone
     * decides which day it is.
     */
    fun formatDayOfMonth(date: Long) = DateFormat.format("dd", date).toString()

    /**
     * The Calendar must already hold the instant, since DAY_OF_WEEK is read from its current time
     * and zone.
     */
    fun weekdayName(calendar: Calendar) =
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "sg.ui.day.sunday"
            Calendar.MONDAY -> "sg.ui.day.monday"
            Calendar.TUESDAY -> "sg.ui.day.tuesday"
            Calendar.WEDNESDAY -> "sg.ui.day.wednesday"
            Calendar.THURSDAY -> "sg.ui.day.thursday"
            Calendar.FRIDAY -> "sg.ui.day.friday"
            Calendar.SATURDAY -> "sg.ui.day.saturday"
            else -> ""
        }


    fun weekdayShortName(calendar: Calendar): String =
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "sg.ui.day.sunday.short"
            Calendar.MONDAY -> "sg.ui.day.monday.short"
            Calendar.TUESDAY -> "sg.ui.day.tuesday.short"
            Calendar.WEDNESDAY -> "sg.ui.day.wednesday.short"
            Calendar.THURSDAY -> "sg.ui.day.thursday.short"
            Calendar.FRIDAY -> "sg.ui.day.friday.short"
            Calendar.SATURDAY -> "sg.ui.day.saturday.short"
            else -> ""
        }

    /**
     * Returns keys from a separate set than weekdayName, one per weekday, for the same DAY_OF_WEEK
     * values.
     */
    fun weekdayFutureName(calendar: Calendar): String =
        when (calendar.get(Calendar.DAY_OF_WEEK)) {
            Calendar.SUNDAY -> "sg.ui.details.broadcast_channel.future.sunday"
            Calendar.MONDAY -> "sg.ui.details.broadcast_channel.future.monday"
            Calendar.TUESDAY -> "sg.ui.details.broadcast_channel.future.tuesday"
            Calendar.WEDNESDAY -> "sg.ui.details.broadcast_channel.future.wednesday"
            Calendar.THURSDAY -> "sg.ui.details.broadcast_channel.future.thursday"
            Calendar.FRIDAY -> "sg.ui.details.broadcast_channel.future.friday"
            Calendar.SATURDAY -> "sg.ui.details.broadcast_channel.future.saturday"
            else -> ""
        }

    /**
     * MM pads the month number to two digits, so March yields "03".
     */
    fun formatMonth(date: Long) = DateFormat.format("MM", date).toString()

    /**
     * Calendar.MONTH counts from zero, but comparing against the JANUARY to DECEMBER constants
     * still maps each month to its own key.
     */
    fun monthName(calendar: Calendar) =
        when (calendar.get(Calendar.MONTH)) {
            Calendar.JANUARY -> "sg.ui.month.january"
            Calendar.FEBRUARY -> "sg.ui.month.february"
            Calendar.MARCH -> "sg.ui.month.march"
            Calendar.APRIL -> "sg.ui.month.april"
            Calendar.MAY -> "sg.ui.month.may"
            Calendar.JUNE -> "sg.ui.month.june"
            Calendar.JULY -> "sg.ui.month.july"
            Calendar.AUGUST -> "sg.ui.month.august"
            Calendar.SEPTEMBER -> "sg.ui.month.september"
            Calendar.OCTOBER -> "sg.ui.month.october"
            Calendar.NOVEMBER -> "sg.ui.month.november"
            Calendar.DECEMBER -> "sg.ui.month.december"
            else -> ""
        }

    fun monthShortName(calendar: Calendar) =
        when (calendar.get(Calendar.MONTH)) {
            Calendar.JANUARY -> "sg.ui.month.january.short"
            Calendar.FEBRUARY -> "sg.ui.month.february.short"
            Calendar.MARCH -> "sg.ui.month.march.short"
            Calendar.APRIL -> "sg.ui.month.april.short"
            Calendar.MAY -> "sg.ui.month.may.short"
            Calendar.JUNE -> "sg.ui.month.june.short"
            Calendar.JULY -> "sg.ui.month.july.short"
            Calendar.AUGUST -> "sg.ui.month.august.short"
            Calendar.SEPTEMBER -> "sg.ui.month.september.short"
            Calendar.OCTOBER -> "sg.ui.month.october.short"
            Calendar.NOVEMBER -> "sg.ui.month.november.short"
            Calendar.DECEMBER -> "sg.ui.month.december.short"
            else -> ""
        }

    /**
     * yyyy pads the year to at least four digits.
     */
    fun formatYear(date: Long) = DateFormat.format("yyyy", date).toString()
}
