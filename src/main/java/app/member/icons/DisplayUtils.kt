/*
 * Screen-size checks and date and locale helpers, held in a singleton object. The width checks
 * convert the display width from pixels to dp with AppUtils.pxToDp and compare it to fixed
 * thresholds. formatRelativeDate formats dates with appLocale, which prefers the stored language
 * code to the system locale.
 */
package app.member.icons

import android.content.Context

import app.di2.Translator
import app.language2.getSystemLocale
import app.language2.toLocale
import app.resources2.BoolIds
import app.norvator.tv.norvator.ExApplication
import app.util2.AppUtils
import dates.DateFormatLocale
import dates.DateFormatStyle

import org.joda.time.Days
import org.joda.time.LocalDate

import java.util.Locale

object DisplayUtils {
    private val translator: Translator
        get() = ExApplication.component.translations()

    /** Callers written against the Java-style singleton reach the object through this. */
    val instance: DisplayUtils
        get() = this

    /**
     * The thresholds compare the screen width in dp, not pixels.
     */
    fun isWidthBelow950(context: Context): Boolean =
        AppUtils.pxToDp(context.resources.displayMetrics.widthPixels) < 950

    /**
     * The thresholds nest, so a width below 500 dp is also below 799 and 950.
     */
    fun isPhoneWidth(context: Context): Boolean =
        AppUtils.pxToDp(context.resources.displayMetrics.widthPixels) < 500

    fun isCompactWidth(context: Context): Boolean =
        AppUtils.pxToDp(context.resources.displayMetrics.widthPixels) < 799

    fun isTabletDevice(context: Context): Boolean =
        context.resources.getBoolean(BoolIds.isTabletDevice)

    /**
     * A null or blank stored language code falls back to the system locale. The value is read
     * again on each access, so a changed preference applies on the next call.
     */
    val appLocale: Locale get() {
        return ExApplication.component.provideSharedPrefs().languageCode?.takeIf { it.isNotBlank() }?.let { languageCode ->
            languageCode.toLocale()
        } ?: getSystemLocale()
    }

    fun formatRelativeDate(time: Long, type: DateFormatStyle) = time.run {
        // Counts the days between calendar dates in the default time zone, so a time late on the
        // previous day gives -1 however few hours have passed.
        val differenceInDays = Days.daysBetween(LocalDate.now(), LocalDate(this)).days
        when (differenceInDays) {
            -1 -> translator.translateArgs("sg.ui.yesterday")
            0 -> translator.translateArgs("sg.ui.today")
            1 -> translator.translateArgs("sg.ui.tomorrow")
            else -> {
                // Any other distance, for example 2 or -5 days, is formatted as a date in the
                // style chosen from the app locale's string, such as "en_US".
                val dateFormatLocale = DateFormatLocale.findByLanguage(appLocale.toString())
                dateFormatLocale.parseDateToCountryFormat(this, translator, type)
            }
        }
    }
}
