/*
 * Builds the display strings for assets: format and genre labels, subtitle lines, season and
 * episode text, durations and day or time labels. Type checks on ShortAsset subtypes decide which
 * fields feed each string, and every label goes through the Translator with the raw title as the
 * fallback. The day helpers compare against LocalDate.now(), so the same input can give different
 * text on different days.
 */
package app.ui.support

import app.di.factories.TimeLabelProvider
import app.di2.Translator
import app.extensions.plusNonNull
import app.norvator.tv.norvator.model.extensions.takeNotBlank
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.isFuture
import app.norvator.tv.norvator.model.tvapi.isPast
import app.util2.AppUtils
import org.joda.time.Days
import org.joda.time.LocalDate
import java.text.SimpleDateFormat
import java.util.Date
import java.util.Locale
import java.util.concurrent.TimeUnit

/**
 * Asset types that offer no formats give an empty list, not null.
 */
fun ShortAsset.formatLabels(translator: Translator): List<String> = findFormats()?.map { it.labelOf(translator) }
        ?: emptyList()

/**
 * Formats come before genres, joined with ", ", and an asset with neither gives an empty string.
 */
fun ShortAsset.infoLine(translator: Translator) = (emptyList<String>() + formatLabels(translator) + genreLabels(translator)).joinToString()

fun ShortAsset.genreLabels(translator: Translator): List<String> = findGenres()?.map { it.labelOf(translator) }
        ?: emptyList()

/**
 * The today check uses day, not millis: if day is today only the time of millis is shown,
 * otherwise only the weekday date of day.
 */
fun formatRelativeDay(millis: Long, locale: Locale, day: LocalDate): String {
    return if (Days.daysBetween(LocalDate.now(), day).days == 0)
        TimeLabelProvider.formatTime(millis, locale) else AppUtils.formatDateWith(day.toDate(), locale,
            AppUtils.weekdayDateFormat(locale)
        )
}

/**
 * Formatted date relative to today where "yesterday", "today" or "tomorrow" is evaluated when appropriate. Otherwise
 * date is formatted with given [format] and time is ignored.
 */
fun formatDay(translator: Translator, locale: Locale, day: LocalDate, format: SimpleDateFormat): String {

    // The difference runs from today to day, e.g. tomorrow gives 1 (the tomorrow key) and three
    // days ago gives -3 (the formatted date).
    return when (Days.daysBetween(LocalDate.now(), day).days) {
        0 -> translator.translateArgs("sg.ui.today")
        -1 -> translator.translateArgs("sg.ui.yesterday")
        1 -> translator.translateArgs("sg.ui.tomorrow")
        else -> AppUtils.formatDateWith(day.toDate(), locale, format)
    }
}

/**
 * The day label and the time are both taken from the same millis, e.g. "today" plus a space plus
 * the local time.
 */
fun formatDayAndTime(millis: Long, translator: Translator, locale: Locale): String =
    formatDayLabel(millis, translator, locale) + " " + formatTime(millis, locale)


/**
 * First format and first genre label.
 */
fun ShortAsset.summaryLine(translator: Translator) =
        emptyList<String>()
                .plusNonNull(findFormats()?.firstOrNull()?.labelOf(translator))
                .plusNonNull(findGenres()?.firstOrNull()?.labelOf(translator))
                .joinToString()


/**
 * Builds the subtitle by asset kind, and grouped series views skip the date and episode forms.
 */
fun ShortAsset.subtitleFor(translator: Translator, locale: Locale, isSeriesGrouped: Boolean): String {
    val epg = this as? RaldaLio

    return when {
        // Checked first, so a future RaldaLio never reaches the branches below.
        epg != null && epg.isFuture -> {
            infoLine(translator)
        }
        // Past programmes outside a series group show their start day and time.
        this is PastAsset && !isSeriesGrouped -> formatDayAndTime(startTime, translator, locale)
        // Falls back to the info line when the asset is not an episode or has no positive season
        // or episode number.
        this is ShortVod && !isSeriesGrouped -> seasonEpisodeText(translator)
                ?: infoLine(translator)
        else -> infoLine(translator)
    }
}

/**
 * A year of zero or below counts as missing and gives null.
 */
fun ShortAsset.yearText() = when (this) {
    is ShortVod -> year?.takeIf { it > 0 }?.toString()
    is ShortSeriesVod -> year?.takeIf { it > 0 }?.toString()
    else -> null
}

/**
 * On a null receiver both parameters are null and so blank, so the result is false.
 */
fun ShortAsset?.hasExpertModeParam() = !this?.expertModeQueryParam().isNullOrBlank() || !this?.expertModeCollectionParam().isNullOrBlank()

/**
 * Gives "<season key><n>:<episode key><m>", e.g. season "2" and episode "5" join as season part,
 * colon, episode part, and it returns null when the asset is not an episode or the text is blank.
 */
fun ShortAsset.seasonEpisodeText(translator: Translator): String? {
    if (this !is EpisodeAsset) return null
    val season = seriesSeason?.let {
        // Season text that does not parse as a number is treated as empty.
        try {
            it.toInt().let {
                if (it > 0) translator.translateArgs("sg.ui.season.short") + it else ""
            }
        } catch (e: Exception) {
            ""
        }
    } ?: ""
    val episode = seriesEpisode?.toInt()?.let { if (it > 0) "${translator.translateArgs("sg.ui.episode.short")}${it}" else "" }
            ?: ""
    return StringBuilder(season).apply {
        // The colon is added only after a non-blank season, so text with only an episode has no
        // leading colon.
        if (isNotBlank()) {
            append(":")
        }
    }.append(episode).toString().takeNotBlank
}

/**
 * For past programmes this is end time minus start time. For VOD and short assets, durations held
 * in seconds are scaled to milliseconds.
 */
fun ShortAsset.durationMillis(): Long {
    return when (this) {
        is PastAsset -> endTime - startTime
        is ShortVod -> duration * 1000L
        is ShortShort -> duration * 1000L
        else -> 0L
    }
}

fun ShortAsset.durationText(translator: Translator): String {
    // Integer division drops any part of a second.
    return formatDuration(translator, durationMillis() / TimeUnit.SECONDS.toMillis(1))
}

fun formatTime(millis: Long, locale: Locale): String = AppUtils.timeFormat(locale).format(Date(millis))

fun formatDuration(translator: Translator, durationInSeconds: Long): String {
    // Worked example: 3725 s gives hours 1, minutes 2 and seconds 5, which picks the
    // hours-and-minutes key.
    val hours = Math.floorDiv(durationInSeconds, 3600L)
    val minutes = Math.floorDiv(durationInSeconds - hours * 3600L, 60L)
    val seconds = durationInSeconds - hours * 3600L - minutes * 60L
    return when {
        // Seconds are shown only when the duration is under a minute, and zero gives an empty
        // string.
        hours > 0 && minutes > 0 -> translator.translateArgs("sg.ui.duration.hm", hours, minutes)
        hours > 0 -> translator.translateArgs("sg.ui.duration.h", hours)
        minutes > 0 -> translator.translateArgs("sg.ui.duration.m", minutes)
        seconds > 0 -> translator.translateArgs("sg.ui.duration.s", seconds)
        else -> ""
    }
}

/**
 * Days other than yesterday, today and tomorrow use the weekday date format.
 */
fun formatDayLabel(millis: Long, translator: Translator, locale: Locale): String {
    val format = AppUtils.weekdayDateFormat(locale)
    return formatDay(translator, locale, LocalDate(millis), format)
}

/**
 * Find genre list if the asset offers them.
 */
fun ShortAsset.findGenres(): List<AssetInfo>? =
        when (this) {
            is PastAsset -> genres
            is ShortVod -> genres
            is ShortSeriesVod -> genres
            is ShortSeriesEpg -> genres
            is ShortSeriesPvr -> genres
            is DownloadAsset -> genres
            is ShortTrailer -> genres
            is ShortShort -> genres
            else -> null

        }

/**
 * Find formats if the asset offers them.
 */
fun ShortAsset.findFormats(): List<AssetInfo>? =
        when (this) {
            is PastAsset -> formats
            is ShortSeriesEpg -> formats
            is ShortSeriesPvr -> formats
            is DownloadAsset -> formats
            is ShortShort -> null
            else -> null
        }

/**
 * If a label is set it is translated, and the title is the fallback. A null label uses the title
 * directly, and a null title gives "".
 */
fun AssetInfo.labelOf(translator: Translator): String {
    return label?.let { translator.translateOrElse(it) { titleOf() } } ?: titleOf()
}

private fun AssetInfo.titleOf() = title ?: ""


/**
 * For a channel, its current programme is used when it is a RaldaLio.
 */
fun ShortAsset.expertModeQueryParam(): String? = when (this) {
    is ShortChannel -> (now as? RaldaLio)?.expertModeQueryParam
    is RaldaLio -> expertModeQueryParam
    else -> null
}

/**
 * Unlike the query parameter, this one is returned only for programmes that are not past.
 */
fun ShortAsset.expertModeCollectionParam(): String? = when (this) {
    is ShortChannel -> (now as? RaldaLio)?.takeIf { !it.isPast() }?.expertModeCollectionParam
    is RaldaLio -> this.takeIf { !it.isPast() }?.expertModeCollectionParam
    else -> null
}
