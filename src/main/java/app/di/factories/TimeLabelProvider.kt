/*
 * Builds the short start-time text for RaldaLio entries that have not ended yet, formatted in the
 * locale currently held by preferredLocale. timeLabelFor classifies the start day relative to
 * today and then formats it. A start later today shows the time only, and a start tomorrow shows a
 * translated word plus the time. A later start shows a translated weekday plus the time, with day
 * and month added beyond six days. setTimeLabel writes that result into a copy of the asset.
 */
package app.di.factories

import kotlinx.coroutines.flow.StateFlow
import app.di2.Translator
import app.norvator.tv.norvator.model.asset.TimeLabel
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.now
import app.util2.AppUtils
import dates.DateFormatter
import java.text.SimpleDateFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import org.joda.time.Days
import org.joda.time.LocalDate

class TimeLabelProvider(private val translator: Translator, private val preferredLocale: StateFlow<Locale>) {

    private enum class DayType(val label: String) {
        YESTERDAY(""),
        TODAY(""),
        TOMORROW("sg.ui.tomorrow"),
        WEEK(""),
        AFTER_THIS_WEEK("")
    }

    /**
     * Counts calendar days rather than hours, so a start at 00:30 tomorrow gives 1 even when it is
     * an hour away. Values below -1 or above 6 fall into AFTER_THIS_WEEK.
     */
    private fun RaldaLio.dayTypeOf(): DayType {
        val between = Days.daysBetween(LocalDate.now(), LocalDate(startTime)).days
        return when {
            between == -1 -> DayType.YESTERDAY
            between == 0 -> DayType.TODAY
            between == 1 -> DayType.TOMORROW
            between in 2..6 -> DayType.WEEK
            else -> DayType.AFTER_THIS_WEEK
        }
    }

    /**
     * For example, a start two weeks out gives the weekday, then the day-month text, then HH:mm.
     * Within the week the day-month part is empty.
     */
    private fun dayLabel(timeStamp: Long, afterThisWeek: DayType): String {
        val instance = Calendar.getInstance()
        instance.timeInMillis = timeStamp
        val week = DateFormatter.weekdayShortName(instance)
        val day =
            if (afterThisWeek == DayType.AFTER_THIS_WEEK) "${AppUtils.dayMonthFormat(preferredLocale.value).format(timeStamp)} " else ""
        return "${translator.translateArgs(week)} $day${formatTime(timeStamp, preferredLocale.value)}"
    }

    fun timeLabelFor(asset: ShortAsset): TimeLabel? {
        if (asset !is RaldaLio) return null
        val now = now
        val dayType = asset.dayTypeOf()
        val locale = preferredLocale.value
        return when {
            // Ended entries, and entries whose start is not after now, get no label through the
            // else branch.
            asset.endTime < now -> null
            asset.startTime > now && dayType == DayType.TODAY -> TimeLabel(formatTime(asset.startTime, locale))
            asset.startTime > now && dayType == DayType.TOMORROW -> TimeLabel(translator.translateArgs(dayType.label) + " " + formatTime(asset.startTime, locale))

            asset.startTime > now && (dayType == DayType.AFTER_THIS_WEEK || dayType == DayType.WEEK) -> {
                TimeLabel(dayLabel(asset.startTime, dayType))
            }
            else -> null
        }
    }

    @Suppress("UNCHECKED_CAST")
    fun <T : ShortAsset> setTimeLabel(asset: T): T = ((asset as? RaldaLio)?.copy(timeLabel = timeLabelFor(asset)) ?: asset) as T

    companion object {
        /**
         * A new SimpleDateFormat is built on each call, so no format instance is shared between
         * callers.
         */
        private fun createTimeFormat(locale: Locale): SimpleDateFormat = SimpleDateFormat("HH:mm", locale)

        fun formatTime(timestamp: Long, locale: Locale): String {
            val date = Date(timestamp)
            return createTimeFormat(locale).format(date)
        }

    }

}
