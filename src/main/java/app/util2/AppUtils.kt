/*
 * Stateless helpers for converting screen units, parsing HTML text, doing date arithmetic and
 * formatting in the default calendar and time zone, and controlling the soft keyboard.
 */
package app.util2

import android.annotation.SuppressLint
import android.content.Context
import android.content.res.Resources
import android.text.Html
import android.text.Spanned
import android.util.DisplayMetrics
import android.view.inputmethod.InputMethodManager
import android.widget.EditText
import java.text.DateFormat
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import java.util.TimeZone
import java.util.concurrent.TimeUnit

object AppUtils {

    val SECOND_IN_MILLIS = TimeUnit.SECONDS.toMillis(1)

    val MINUTE_IN_MILLIS = TimeUnit.MINUTES.toMillis(1)

    @JvmStatic
    fun dpToPixels(dp: Float, ctx: Context): Int {
        val resources = ctx.resources
        val metrics = resources.displayMetrics
        // Scales by the display density and rounds to the nearest pixel; for example, 10 dp at
        // density 2.625 gives 26.25, which rounds to 26.
        return Math.round(dp * metrics.density)
    }

    @JvmStatic
    fun dpToPixelsInt(dp: Int, ctx: Context): Int {
        return dpToPixels(dp.toFloat(), ctx)
    }

    @Suppress("DEPRECATION")
    @JvmStatic
    fun fromHtml(html: String): Spanned {
        // Uses the legacy HTML mode and falls back to the single-argument form only if that result
        // is null.
        return Html.fromHtml(html, Html.FROM_HTML_MODE_LEGACY) ?: Html.fromHtml(html)
    }

    @JvmStatic
    fun calendarOf(dateTimestamp: Long): Calendar {
        val calendar = Calendar.getInstance()
        calendar.time = Date(dateTimestamp)
        return calendar
    }

    fun dayMonthFormat(locale: Locale): SimpleDateFormat {
        return SimpleDateFormat("dd MMM", locale)
    }

    fun slashDateFormat(locale: Locale): SimpleDateFormat {
        return SimpleDateFormat("dd/MM/yyyy", locale)
    }

    fun weekdayDateFormat(locale: Locale): SimpleDateFormat {
        return SimpleDateFormat("EEE dd MMM", locale)
    }

    @JvmStatic
    private fun formatDate(date: Date, locale: Locale): String {
        Calendar.getInstance().time = date
        return dayMonthFormat(locale).format(date)
    }

    @JvmStatic
    fun formatDateWith(date: Date, locale: Locale, format: SimpleDateFormat?): String {
        // A null format falls back to the day-and-short-month pattern from dayMonthFormat.
        return format?.format(date) ?: formatDate(date, locale)
    }

    @JvmStatic
    fun setHourOf(dateTimestamp: Long, hour: Int): Long {
        val calendar = calendarOf(dateTimestamp)
        // Only the hour of day changes; the minutes, seconds and milliseconds of the input are
        // kept.
        calendar.set(Calendar.HOUR_OF_DAY, hour)
        return calendar.timeInMillis
    }

    @JvmStatic
    fun interpolateTime(startTime: Long, endTime: Long, ratio: Float): Long {
        // The span is truncated to whole seconds before scaling; for example, start 0, end 10500
        // and ratio 0.5 give 10 seconds, then 5, so the result is 5000.
        val secondsBetween = ((endTime - startTime) / AppUtils.SECOND_IN_MILLIS).toInt()
        return startTime + TimeUnit.SECONDS.toMillis((secondsBetween * ratio).toLong())
    }

    @JvmStatic
    fun startOfDay(): Calendar {
        val calendar = currentHourCalendar()
        // Applied on top of the zeroed minutes, seconds and milliseconds, this yields midnight of
        // today in the default time zone.
        calendar.set(Calendar.HOUR_OF_DAY, 0)
        return calendar
    }

    @JvmStatic
    fun currentHourCalendar(): Calendar {
        val calendar = Calendar.getInstance()
        calendar.set(Calendar.MINUTE, 0)
        calendar.set(Calendar.SECOND, 0)
        calendar.set(Calendar.MILLISECOND, 0)
        return calendar
    }

    fun timeFormat(locale: Locale): SimpleDateFormat {
        return SimpleDateFormat("HH:mm", locale)
    }

    fun formatWithPattern(time: Long, pattern: String, locale: Locale): String {
        @SuppressLint("SimpleDateFormat")
        val dateFormat: DateFormat = SimpleDateFormat(pattern, locale)
        // Formats in the device's current default zone rather than a fixed one.
        dateFormat.timeZone = TimeZone.getDefault()
        return dateFormat.format(Date(time))
    }

    @JvmStatic
    fun hideKeyboard(editText: EditText) {
        try {
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            // A NullPointerException from the service lookup or this call is caught, so the method
            // then has no effect.
            imm.hideSoftInputFromWindow(editText.windowToken, 0)
        } catch (ex: NullPointerException) {
            ex.fillInStackTrace()
        }
    }

    @JvmStatic
    fun <T> isAnyOf(toCheck: T?, vararg candidates: T): Boolean {
        // A null toCheck always returns false.
        return toCheck?.let { candidates.contains(it) } ?: false
    }

    @JvmStatic
    fun pxToDp(px: Int): Int {
        // The float result is truncated toward zero, not rounded.
        return pxToDpFloat(px).toInt()
    }

    @JvmStatic
    fun pxToDpFloat(px: Int): Float {
        // Uses the system resources rather than a context and divides by densityDpi over 160; for
        // example, at 480 dpi, 90 px becomes 30 dp.
        return px / (Resources.getSystem().displayMetrics.densityDpi / DisplayMetrics.DENSITY_DEFAULT.toFloat())
    }

    @JvmStatic
    fun showKeyboard(editText: EditText) {
        try {
            val imm = editText.context.getSystemService(Context.INPUT_METHOD_SERVICE) as InputMethodManager
            imm.showSoftInput(editText, 0)
        } catch (ex: NullPointerException) {
            ex.fillInStackTrace()
        }
    }
}
