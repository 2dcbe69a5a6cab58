/*
 * Derives display, playback, recording and pricing facts for TV assets by branching on the
 * concrete ShortAsset or PastAsset subtype, and builds icon lines as SpannableStringBuilder text
 * with centered image spans. The quality, audio and accessibility helpers turn qualities and
 * tracks into font icon codes. appendIcons resolves each code to pixel sizes through
 * iconDimensions and styles it with styleIconDrawable. The append* builders share a chaining rule:
 * they add to a builder they are given or create one, and hand back the given builder unchanged
 * (possibly null) when there is nothing to add, which is how appendPgAndRatings feeds appendPgIcon
 * into appendRatingIcons. Translations, preferences and locale are read from
 * ExApplication.component on every call, so that component must exist before any text helper runs.
 */
package app.config

import android.content.Context
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.text.TextUtils
import androidx.annotation.ColorRes
import androidx.core.content.ContextCompat
import androidx.vectordrawable.graphics.drawable.VectorDrawableCompat
import android.graphics.ColorMatrix
import android.graphics.ColorMatrixColorFilter
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.entitlements.OfferEntitlement
import app.norvator.tv.norvator.model.tvapi.AdapterImageType
import app.norvator.tv.norvator.model.tvapi.AssetCredit
import app.norvator.tv.norvator.model.tvapi.AssetImage
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.AssetInfo
import app.norvator.tv.norvator.model.tvapi.AssetLanguage
import app.norvator.tv.norvator.model.tvapi.AssetTrack
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortCatchup
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortRecording
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.norvator.tv.norvator.model.tvapi.ShortShort
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.getLandscape
import app.norvator.tv.norvator.model.tvapi.getPortrait
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.response.NpvrRecordings
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.norvator.tv.norvator.model.tvapi.sdkBasedQuality
import app.norvator.tv.norvator.model.utils.currentTvApiTime
import app.norvator.tv.norvator.model.utils.distinctOrNull
import colors.resolveColor
import com.google.gson.Gson
import dates.DateFormatLocale
import dates.DateFormatStyle
import app.resources2.DimenIds
import app.member.icons.CenteredImageSpan
import app.member.icons.DisplayUtils
import app.member.icons.ParentalRatingIcons
import app.extensions.isNotNullAndNotEmpty
import app.config2.FeatureConfig
import java.util.Date
import java.util.Locale
import app.language2.getSystemLocale
import app.language2.toLocale
import metadata.detailText
import app.ui.support.durationText
import app.ui.support.formatTime
import app.ui.support.seasonEpisodeText
import app.ui.support.findFormats
import app.ui.support.findGenres
import app.ui.support.infoLine
import app.ui.support.subtitleFor
import app.ui.support.summaryLine
import org.joda.time.Duration
import ui.formatToHHmm
import app.vellaro.PvrVariant
import app.ads.overlay.RatingCategoryMap
import app.episodes.SeriesTitleResolver
import theme.ThemeColors
import app.di2.Translator
import tv.norvator.norvator_components.FontDrawable
import tv.norvator.norvator_components.fontDrawable
import tv.norvator.norvator_components.getColorFromAttr

/**
 * Thresholds used by validityText: under 24 hours the text counts hours, under 8 days it counts
 * days, and from 182 days on it reads as six months.
 */
private const val DAY_IN_HOURS = 24L
private const val EIGHT_DAYS = 8L
private const val HALF_YEAR_LIMIT = 182L

// Format labels
private const val UHD = "UHD"
/**
 * Quality entries are compared with these labels both by contains and by exact equality, and "UHD"
 * also contains "HD", so the order of the quality list decides which entry videoQualityTag picks.
 */
private const val HD = "HD"

// Icon spacing
private const val SPACING = "   " // 3 spaces between different icons

// Styles a metadata font icon with its size, width and text color.
private fun styleIconDrawable(
    iconSize: Int,
    rightPadding: Int,
    @ColorRes textColorRes: Int?,
    ctx: Context,
    builder: FontDrawable.Builder
) {
    // The width comes from the per-code width dimension that iconDimensions chose, so each icon
    // code can get its own box width beside its size.
    builder.setSizePx(iconSize)
    builder.setWidthPx(rightPadding)

    // A given color resource wins; otherwise the color is read from the theme's textColorPrimary
    // attribute, with the resolved ThemeColors.titleColor passed along as the second argument.
    if (textColorRes != null) {
        builder.setColor(ContextCompat.getColor(ctx, textColorRes))
    } else {
        builder.setColor(
            ctx.getColorFromAttr(
                android.R.attr.textColorPrimary,
                ctx.resolveColor(ThemeColors.titleColor)
            )
        )
    }
}

/**
 * Only the three series container types count; an episode of a series is not itself a series here.
 */
fun ShortAsset.isSeries(): Boolean =
    type == app.norvator.tv.norvator.model.tvapi.AssetType.EPG_SERIES ||
            type == app.norvator.tv.norvator.model.tvapi.AssetType.VOD_SERIES ||
            this.type == app.norvator.tv.norvator.model.tvapi.AssetType.PVR_SERIES

/**
 * Only three subtypes carry country lists; every other type yields null rather than an empty list.
 */
fun ShortAsset.countries(): List<Locale>? {
    return when (this) {
        is ShortVod -> countries
        is RaldaLio -> countries
        is ShortShort -> countries
        else -> null
    }
}

/**
 * The branch order matters: a series asset answers with its own title before the EpisodeAsset
 * check, and a channel answers with the series title of its current programme only when that
 * programme is an episode.
 */
fun ShortAsset.seriesTitle(): String? {
    return when {
        this.isSeries() ->
            this.title
        this is EpisodeAsset -> seriesTitle
        this is ShortChannel -> (this.now as? EpisodeAsset)?.seriesTitle
        else -> null
    }
}

/**
 * A series asset answers with its own id and an episode with its parent's id, so both forms can be
 * compared against scheduled series ids in hasScheduledSeries.
 */
fun ShortAsset.seriesAssetId(): String? {
    return when {
        this.isSeries() ->
            this.id
        this is EpisodeAsset -> seriesId
        else -> null
    }
}

/**
 * Only digit-only season strings convert, so "3" gives 3 while "S3", "" or null give null;
 * isDigitsOnly keeps toInt from seeing letters.
 */
fun ShortAsset.seasonNumber(): Int? {
    return if (this is EpisodeAsset) {
        val season = seriesSeason
        if (season != null && season.isNotEmpty() && TextUtils.isDigitsOnly(season)) {
            season.toInt()
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * Both the series title and the series id must be present; if either is missing the result is
 * null.
 */
fun ShortAsset.seriesInfo(): SeriesInfo? {
    return if (this is EpisodeAsset) {
        val title = seriesTitle
        val id = seriesId
        if (title != null && id != null) {
            SeriesInfo(title, id)
        } else {
            null
        }
    } else {
        null
    }
}

/**
 * These three texts, like durationText, fetch the Translator from the application component on
 * each call.
 */
fun ShortAsset.seriesSummaryLine(): String = summaryLine(textProvider())

val ShortAsset.detailLine: String? get() = detailText(this, textProvider())

val ShortAsset.metaLine: String? get() = infoLine(textProvider())

/**
 * True for an asset that is live now but is not a channel; a channel itself never counts.
 */
fun ShortAsset.isRestart() =
    isLiveStream() && this !is ShortChannel

/**
 * Needs at least one deal carrying both a name and a price; a null or empty deal list gives false,
 * and the !! only runs after that non-empty check.
 */
fun ShortAsset.hasPrice(): Boolean {
    return deals.isNotNullAndNotEmpty() && deals!!.any {
        it.name != null &&
                it.price != null
    }
}

/**
 * Null deals give false. As soon as any deal has both a start and an end time, the result becomes
 * whether any deal at all passes isDealNotNullAndValid; when no deal has such a window, including
 * an empty list, the result is true.
 */
fun ShortAsset.hasValidDeal(): Boolean {
    if (this.deals == null) {
        return false
    }
    deals?.forEach {
        if (it.startTime != null && it.endTime != null) {
            return deals?.any { deal -> deal.isDealNotNullAndValid() } ?: false
        }
    }
    return true
}

/**
 * PVR series compare their recordedId, every other asset compares seriesAssetId(); e.g. an episode
 * whose seriesId is "s1" is scheduled when records.scheduledSeries holds an entry with seriesId
 * "s1". Null records or null scheduledSeries give false.
 */
fun ShortAsset.hasScheduledSeries(records: NpvrRecordings?): Boolean {
    return if (this is ShortSeriesPvr) {
        if (records != null) {
            records.scheduledSeries?.forEach {
                if (it.seriesId == this.recordedId) {
                    return true
                }
            }
        }
        false
    } else {
        if (records != null) {
            records.scheduledSeries?.forEach {
                if (it.seriesId == seriesAssetId()) {
                    return true
                }
            }
        }
        false
    }
}

/**
 * Scans the recordings in order and stops at the first one that matchesRecording accepts; null
 * records or a null list give false.
 */
fun ShortAsset.hasMatchingRecording(records: NpvrRecordings?): Boolean {
    records?.recordings?.forEach {
        if (this.matchesRecording(it)) {
            return true
        }
    }
    return false
}

/**
 * Any argument that is not NpvrRecordings, null included, gives false.
 */
fun <T> ShortAsset.hasMatchingRecordingOf(recordings: T): Boolean {
    return when (recordings) {
        is NpvrRecordings -> this.hasMatchingRecording(recordings)
        else -> false
    }
}

// A recording matches when it is on the same channel and lies within the asset's time slot.
fun ShortAsset.matchesRecording(recording: ShortRecording): Boolean {
    // Both bounds are inclusive, so a 20:00–21:00 programme matches a 20:00–21:00 or 20:05–20:55
    // recording but not one from 19:58 to 21:00.
    return when (this) {
        is RaldaLio ->
            recording.channelId == this.channelId &&
                    recording.start >= this.startTime &&
                    recording.end <= this.endTime
        is ShortPvr ->
            recording.channelId == this.channelId &&
                    recording.start >= this.startTime &&
                    recording.end <= this.endTime
        else -> false
    }
}

/**
 * A channel answers with its own id, an asset carrying a channel with its channelId as stored;
 * unlike channelIdIfHas, the hasChannelId flag is not checked here.
 */
fun ShortAsset.channelId(): String? {
    return when (this) {
        is ShortAssetWithChannel -> this.channelId
        is ShortChannel -> this.id
        else -> null
    }
}

/**
 * A VOD counts only when it is flagged hasSeries, has an episode number above 0 and has a
 * non-blank season; a missing episode number counts as 0 and so fails.
 */
fun ShortAsset.isPartOfVODSeries(): Boolean {
    return when (this) {
        is ShortVod ->
            hasSeries &&
                    (seriesEpisode?.toInt() ?: 0) > 0 &&
                    !seriesSeason.isNullOrBlank()
        is ShortSeriesVod -> true
        else -> false
    }
}

/**
 * Credits are keyed by roleLabel, falling back to role; credits with neither land under the null
 * key, and null credits give null.
 */
fun ShortAsset.groupedCredits(): Map<String?, List<AssetCredit>>? {
    return credits?.groupBy { it.roleLabel ?: it.role }
}

/**
 * A channel needs its own restart flag and the flag of its current programme; when the current
 * programme is not a RaldaLio the result is false.
 */
fun ShortAsset.isRestartAvailable(): Boolean {
    return when (this) {
        is RaldaLio -> this.isRestartAvailable
        is ShortChannel -> this.isRestartAvailable && ((now as? RaldaLio)?.isRestartAvailable ?: false)
        else -> false
    }
}

/**
 * A VOD is treated as TVOD when at least one deal carries both a name and a price.
 */
fun ShortAsset.isTVOD(): Boolean {
    return this is ShortVod && this.hasPrice()
}

fun ShortAsset.hasGameClock(): Boolean {
    return this is ShortVod && !gameClock.isNullOrBlank()
}

/**
 * Circle image slots never get live treatment; otherwise the asset must have a time slot and be
 * airing now.
 */
fun ShortAsset.isLiveStreamForImage(adapterImageType: AdapterImageType): Boolean {
    return adapterImageType != AdapterImageType.CIRCLE && this is PastAsset && this.isLiveStream()
}

/**
 * Copies the shared fields into a ShortTrailer flagged with isFullAsset and isFakeTrailerAsset.
 * The Long duration (default -1) is narrowed with toInt, age is fixed at 0, and owner is filled
 * only when the asset is a VodAsset.
 */
fun ShortAsset.toTrailer(startingPosition: Long = 0, duration: Long = -1) = ShortTrailer(
    id,
    title,
    label,
    labelParams,
    description,
    images,
    null,
    ratingCategories,
    credits,
    qualities,
    statsAssetTitle,
    isFullAsset = true,
    deepLink = deepLink,
    progressViewType = null,
    showNextBroadcast = null,
    duration = duration.toInt(),
    age = 0,
    year = year,
    owner = (this as? VodAsset)?.owner,
    genres = findGenres(),
    isFakeTrailerAsset = true,
    startingPosition = startingPosition
)

/**
 * Types without a year give 0.
 */
val ShortAsset.year: Int
    get() = when (this) {
        is ShortTrailer -> year
        is ShortVod -> year
        is ShortShort -> year
        else -> 0
    }

/**
 * Being an EpisodeAsset is not enough: both the episode number and the series id must be set.
 */
val ShortAsset.isEpisode: Boolean
    get() =
        this is EpisodeAsset &&
                this.seriesEpisode != null &&
                this.seriesId != null

/** An episode of a series, or a film (a VOD of no series). */
fun ShortAsset.isEpisodeOrMovie(): Boolean = isEpisode || this is ShortVod && !hasSeries

/** The programme a channel is showing now, the episode its header shows beside it. */
val ShortAsset.episode: ShortAsset?
    get() = (this as? ShortChannel)?.now

/**
 * Decided by type alone: the listed programme, recording and series types are always true,
 * whatever their data.
 */
val ShortAsset.isAlwaysEpisodeOriented: Boolean
    get() = when (this) {
        is ShortPvr -> true
        is RaldaLio -> true
        is ShortSeriesEpg -> true
        is ShortSeriesPvr -> true
        else -> false
    }

/**
 * Only VOD and VOD series assets carry a trailer flag; every other type gives false.
 */
val ShortAsset.trailer: Boolean
    get() = when (this) {
        is ShortVod -> this.trailer
        is ShortSeriesVod -> this.trailer
        else -> false
    }

/**
 * Types without a trailer age give null.
 */
val ShortAsset.trailerAge: Int?
    get() {
        return when (this) {
            is ShortVod -> this.trailerAge
            is ShortSeriesVod -> this.trailerAge
            is ShortCatchup -> this.trailerAge
            else -> null
        }
    }

/**
 * Only assets with a time slot can be in the future; every other type gives false.
 */
val ShortAsset.isAvailableInTheFuture: Boolean
    get() {
        if (this is PastAsset) {
            return isFuture
        }
        return false
    }

/**
 * The first matching branch wins, and types without an age give 0.
 */
val ShortAsset.age: Int
    get() {
        return when (this) {
            is PastAsset -> age
            is ShortVod -> age
            is ShortSeriesVod -> age
            is ShortSeriesEpg -> age
            is ShortSeriesPvr -> age
            is app.norvator.tv.norvator.model.tvapi.DownloadAsset -> age
            is ShortTrailer -> age
            is ShortShort -> age
            else -> 0
        }
    }

/**
 * Like hasMatchingRecordingOf: anything other than NpvrRecordings, null included, gives false.
 */
fun <T> ShortAsset.hasScheduledSeriesOf(recordings: T): Boolean {
    return when (recordings) {
        is NpvrRecordings -> this.hasScheduledSeries(recordings)
        else -> false
    }
}

/**
 * Unlike channelId(), a channel-carrying asset gives null when hasChannelId is false, even if a
 * channelId is stored.
 */
val ShortAsset.channelIdIfHas: String?
    get() {
        if (this is ShortChannel) {
            return id
        }
        if (this is ShortAssetWithChannel) {
            return if (hasChannelId) channelId else null
        }
        return null
    }

/**
 * The first quality containing either label is taken, but a code is returned only when that entry
 * equals "UHD" or "HD" exactly; e.g. ["SD", "HD", "UHD"] picks "HD" and gives its code.
 */
val ShortAsset.videoQualityTag: String?
    get() {
        val qualities = this.qualities
        val result = qualities?.firstOrNull {
            it.contains(UHD) ||
                    it.contains(HD)
        }
        return when (result) {
            UHD -> "e9bf"
            HD -> "e97a"
            else -> null
        }
    }

/**
 * Only exact "UHD" and "HD" entries add codes, in list order; other qualities are ignored and the
 * list goes through distinctOrNull.
 */
val ShortAsset.videoQualityTags: List<String>?
    get() {
        val out = arrayListOf<String>()
        this.qualities?.forEach {
            when (it) {
                UHD -> out.add("e9bf")
                HD -> out.add("e97a")
                else -> null
            }
        }
        return out.distinctOrNull()
    }

/**
 * Every track of every audio language contributes a code for its quality; tracks of other
 * qualities and non-audio languages add nothing, and repeats pass through distinctOrNull.
 */
fun audioQualityTags(languages: List<AssetLanguage>): List<String>? {
    val out = arrayListOf<String>()
    languages.forEach {
        if (it.type == AssetLanguage.AssetLanguageType.AUDIO) {
            it.tracks.forEach { track ->
                when (track.audioQuality) {
                    AssetTrack.AssetTrackAudioQuality.DOLBY_ATMOS -> {
                        out.add("e9de")
                    }

                    AssetTrack.AssetTrackAudioQuality.DOLBY_DIGITAL -> {
                        out.add("e9dd")
                    }

                    AssetTrack.AssetTrackAudioQuality.STEREO -> {
                        out.add("e9e1")
                    }

                    AssetTrack.AssetTrackAudioQuality.MONO -> {
                        out.add("e9e2")
                    }

                    else -> null
                }
            }
        }
    }
    return out.distinctOrNull()
}

// Only the first track of the first audio language is taken into account.
fun audioQualityTag(languages: List<AssetLanguage>): String? {
    languages.forEach {
        if (it.type == AssetLanguage.AssetLanguageType.AUDIO) {
            val track = it.tracks.firstOrNull()
            if (track != null) {
                // A first track of any other quality returns null at once, without looking at
                // later languages.
                return when (track.audioQuality) {
                    AssetTrack.AssetTrackAudioQuality.DOLBY_ATMOS -> "e9de"
                    AssetTrack.AssetTrackAudioQuality.DOLBY_DIGITAL -> "e9dd"
                    else -> null
                }
            }
        }
    }
    return null
}

/**
 * Both start-time texts come from DisplayUtils.formatRelativeDate with the short style.
 */
fun PastAsset.startTimeText() = formatStartTimeShort()

fun PastAsset.formatStartTimeShort() =
    DisplayUtils.formatRelativeDate(startTime, DateFormatStyle.SHORT)

fun PastAsset.startTimeForProgram(): String =
    startTime.formatToHHmm()

/**
 * Both checks use currentTvApiTime, so a programme running now is neither past nor future.
 */
val PastAsset.isPast: Boolean
    get() = endTime < currentTvApiTime

val PastAsset.isFuture: Boolean
    get() = startTime > currentTvApiTime

/**
 * Anything that has ended or is airing now; only future programmes give false.
 */
fun PastAsset.isPastOrCurrent(): Boolean {
    return this.isPast || this.isLiveStream()
}

fun PastAsset.isFutureOrLive(): Boolean {
    return this.isFuture || this.isLiveStream()
}

/**
 * Needs a future programme and reminders enabled in the app preferences.
 */
fun PastAsset.isReminderAvailable(): Boolean {
    return this.isFuture && appSettings().isReminderEnabled()
}

/**
 * The first matching branch wins: channels and trailers are always blocked, VODs never,
 * time-slotted assets until they have ended, and any other type is blocked.
 */
fun isBlockedForPlayback(asset: ShortAsset): Boolean {
    return when (asset) {
        is ShortChannel, is ShortTrailer -> true
        is ShortVod -> false
        is PastAsset -> !asset.isPast
        else -> true
    }
}

fun Context.appendPgIcon(
    pgIcon: Int = 0,
    prefix: String? = null,
    iconSize: Int = resources.getDimension(DimenIds.metadataIconSize).toInt(),
    oldBuilder: SpannableStringBuilder? = null
): SpannableStringBuilder? {
    // The prefix only triggers building when it is non-empty, but an empty non-null prefix is
    // still appended when a rating icon is added.
    val isPgRating = pgIcon != 0
    val hasPrefix = prefix != null && prefix.isNotEmpty()

    if (isPgRating || hasPrefix) {
        val builder = oldBuilder ?: SpannableStringBuilder()

        if (prefix != null) {
            builder.append(prefix)
        }

        if (isPgRating) {
            // ratingIcon gives null for ages at or below the configured minimum, so such ratings
            // add no icon.
            val ratingIcon = ratingIcon(pgIcon)
            if (ratingIcon != null && ratingIcon != 0) {
                val resIconDrawable = VectorDrawableCompat.create(
                    resources,
                    ratingIcon,
                    null
                )
                resIconDrawable?.apply {
                    setBounds(0, 0, iconSize, iconSize)
                    // The image span covers the single non-breaking space appended as its anchor,
                    // the range from length - 1 to length.
                    val spannable = builder.append("\u00a0")
                    val start = builder.length - 1
                    val end = builder.length
                    spannable.setSpan(
                        CenteredImageSpan(this),
                        start,
                        end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        return builder
    } else {
        return oldBuilder
    }
}


fun Context.appendRatingIcons(
    categories: List<String>?,
    iconSize: Int = resources.getDimension(DimenIds.metadataIconSize).toInt(),
    oldBuilder: SpannableStringBuilder? = null,
    prefix: String? = null,
    @ColorRes textColorRes: Int? = null
): SpannableStringBuilder? {
    // Null or empty categories give back oldBuilder unchanged; categories without a mapping or
    // without an icon name are skipped.
    if (!categories.isNullOrEmpty()) {
        val builder = oldBuilder ?: SpannableStringBuilder()

        if (prefix != null) {
            builder.append(prefix)
        }

        categories.forEach { category ->
            val resIcon = RatingCategoryMap.findRatingCategory(category)
            if (resIcon != null) {
                val iconName = resIcon.icon
                if (iconName != null) {
                    val drawable = fontDrawable(this@appendRatingIcons, iconName) {
                        styleRatingIcon(
                            iconSize,
                            textColorRes,
                            this@appendRatingIcons,
                            this
                        )
                    }
                    // A plain space separates each icon from any earlier content, the prefix
                    // included.
                    if (builder.isNotEmpty()) {
                        builder.append(" ")
                    }
                    val spannable = builder.append("\u00a0")
                    val start = builder.length - 1
                    val end = builder.length
                    spannable.setSpan(
                        CenteredImageSpan(drawable),
                        start,
                        end,
                        Spanned.SPAN_INCLUSIVE_EXCLUSIVE
                    )
                }
            }
        }

        return builder
    } else {
        return oldBuilder
    }
}

/**
 * The PG icon and the prefix go first through appendPgIcon; its result, which may be null, becomes
 * the builder for the rating icons. With no PG icon, no prefix, no categories and no oldBuilder
 * the result is null.
 */
fun Context.appendPgAndRatings(
    categories: List<String>?,
    pgIcon: Int = 0,
    prefix: String? = null,
    iconSize: Int = resources.getDimension(DimenIds.metadataIconSize).toInt(),
    oldBuilder: SpannableStringBuilder? = null,
    @ColorRes textColorRes: Int? = null
): SpannableStringBuilder? {
    val builder = appendPgIcon(
        pgIcon = pgIcon,
        prefix = prefix,
        iconSize = iconSize,
        oldBuilder = oldBuilder
    )
    return appendRatingIcons(
        categories = categories,
        iconSize = iconSize,
        oldBuilder = builder,
        textColorRes = textColorRes
    )
}

// Rating icons only get a size; their width is left to the drawable.
private fun styleRatingIcon(
    iconSize: Int,
    @ColorRes textColorRes: Int?,
    ctx: Context,
    builder: FontDrawable.Builder
) {
    builder.setSizePx(iconSize)

    if (textColorRes != null) {
        builder.setColor(ContextCompat.getColor(ctx, textColorRes))
    } else {
        builder.setColor(
            ctx.getColorFromAttr(
                android.R.attr.textColorPrimary,
                ctx.resolveColor(ThemeColors.titleColor)
            )
        )
    }
}

/**
 * Unlike the other append helpers, this one always returns a builder, even for an empty code list.
 */
fun Context.appendIcons(
    iconCodes: List<String>,
    prefix: String? = null,
    oldBuilder: SpannableStringBuilder? = null,
    @ColorRes textColorRes: Int? = null,
    fromDetailsWithSpacing: Boolean = false,
    grayscale: Boolean = false
): SpannableStringBuilder {
    val builder = oldBuilder ?: SpannableStringBuilder()

    prefix?.let {
        builder.append(it)
    }

    iconCodes.forEach { icon ->
        val (iconSize, rightPadding) = iconDimensions(icon, this)
        val drawable = fontDrawable(this, icon) {
            styleIconDrawable(iconSize, rightPadding, textColorRes, this@appendIcons, this)
        }

        // Spacing goes before every icon except the first when the builder already has content;
        // fromDetailsWithSpacing forces it before the first icon too. E.g. codes [a, b] on an
        // empty builder give a, three spaces, b.
        val isNotFirstIcon = needsSeparator(builder, iconCodes.indexOf(icon))
        val shouldAddSpacing = fromDetailsWithSpacing || isNotFirstIcon
        if (shouldAddSpacing) {
            builder.append(SPACING)
        }

        // When no drawable is made, the spacing has already been appended but no icon follows.
        drawable?.let {
            // Grayscale icons lose their colours (the details' tag icons).
            if (grayscale) it.colorFilter = ColorMatrixColorFilter(ColorMatrix().apply { setSaturation(0f) })
            val spannable = builder.append("\u00a0")
            val start = builder.length - 1
            val end = builder.length
            spannable.setSpan(
                CenteredImageSpan(it),
                start,
                end,
                Spanned.SPAN_INCLUSIVE_EXCLUSIVE
            )
        }
    }

    return builder
}

/**
 * A null index counts as not first, so only a non-empty builder is needed for a separator.
 */
fun needsSeparator(builder: SpannableStringBuilder, index: Int?): Boolean {
    return builder.isNotEmpty() && (index == null || index != 0)
}

/**
 * Unknown codes get the default size and width; both dimensions are converted to whole pixels by
 * getDimensionPixelSize.
 */
private fun iconDimensions(icon: String, ctx: Context): Pair<Int, Int> {
    val (sizeRes, paddingRes) = when (icon) {
        "e9de" -> Pair(DimenIds.dolbyAtmosIconSize, DimenIds.dolbyAtmosIconWidth)
        "e9dd" -> Pair(DimenIds.dolbyDigitalIconSize, DimenIds.dolbyDigitalIconWidth)
        "e9bf" -> Pair(DimenIds.uhdIconSize, DimenIds.uhdIconWidth)
        "e97a" -> Pair(DimenIds.hdIconSize, DimenIds.hdIconWidth)
        "e9df" -> Pair(DimenIds.defaultIconSize, DimenIds.sdhIconWidth)
        "e9e0" -> Pair(DimenIds.defaultIconSize, DimenIds.audioDescriptionIconWidth)
        "e9e1" -> Pair(DimenIds.stereoIconSize, DimenIds.stereoIconWidth)
        "e9e2" -> Pair(DimenIds.monoIconSize, DimenIds.monoIconWidth)
        else -> Pair(DimenIds.defaultIconSize, DimenIds.defaultIconWidth)
    }
    return Pair(ctx.resources.getDimensionPixelSize(sizeRes), ctx.resources.getDimensionPixelSize(paddingRes))
}

/**
 * Each entry shows its label, falling back to its title; entries with neither are dropped.
 */
fun ShortAsset.StringFormats(): List<String>? {
    return findFormats()?.mapNotNull { it.label ?: it.title }
}

fun ShortAsset.StringGenres(): List<String>? {
    return findGenres()?.mapNotNull { it.label ?: it.title }
}

/**
 * Gson writes a null genre list as the text "null".
 */
fun ShortAsset.jsonGenres(): String {
    return Gson().toJson(findGenres())
}

/**
 * E.g. genres Drama, Comedy, Crime give "Drama, Comedy"; an empty list gives an empty string and
 * missing genres give null.
 */
fun ShortAsset.maxTwoGenres(): String? {
    val genres = findGenres() ?: return null
    return genres.mapNotNull { it.label ?: it.title }.take(2).joinToString(", ")
}

/**
 * Each string becomes an AssetInfo with a null first field.
 */
fun List<String>?.mapToAssetInfoList(): List<AssetInfo>? {
    return this?.map { AssetInfo(null, it) }
}

/**
 * Deals without a price are dropped; null deals give an empty list.
 */
fun ShortAsset.prices(): List<Int> {
    return deals?.mapNotNull { it.price } ?: emptyList()
}

/**
 * Joins the type's text and the title with a comma.
 */
fun ShortAsset.assetTypeWithTitle(): String = "${type.type}, $title"

fun ShortAsset.durationText(): String? = durationText(textProvider())

/**
 * For each language, SDH subtitle codes come before audio description codes; repeats across tracks
 * pass through distinctOrNull.
 */
fun accessibilityTags(languages: List<AssetLanguage>): List<String>? {
    val tags = mutableListOf<String>()
    for (lang in languages) {
        for (track in lang.tracks) {
            if (track.subtitlePurpose == "SDH") {
                tags.add("e9df")
            }
        }
        for (track in lang.tracks) {
            if (track.audioDescription == true) {
                tags.add("e9e0")
            }
        }
    }
    return tags.distinctOrNull()
}

/**
 * Returns the code at the first track that has audio description, in any language; only true
 * counts, so null does not.
 */
fun ShortAsset.audioDescriptionTag(languages: List<AssetLanguage>): String? {
    for (lang in languages) {
        for (track in lang.tracks) {
            if (track.audioDescription == true) {
                return "e9e0"
            }
        }
    }
    return null
}

/**
 * Returns the code at the first track whose subtitle purpose is exactly "SDH".
 */
fun ShortAsset.sdhSubtitleTag(languages: List<AssetLanguage>): String? {
    for (lang in languages) {
        for (track in lang.tracks) {
            if (track.subtitlePurpose == "SDH") {
                return "e9df"
            }
        }
    }
    return null
}

/**
 * These helpers resolve their dependency from the application component each time they are called.
 */
private fun appSettings(): AppPreferences = ExApplication.component.provideSharedPrefs()

private fun textProvider(): Translator = ExApplication.component.translations()

/**
 * Uses the saved language code unless it is null or blank, else the system locale.
 */
private fun appLocale(): Locale {
    val lang = ExApplication.component.provideSharedPrefs().languageCode?.takeIf { it.isNotBlank() }
    return lang?.toLocale() ?: getSystemLocale()
}

/**
 * Only the four channel-bearing types are copied, and the copy is cast back to T. A null channel
 * clears both channelId and channelTitle; every other type comes back as it is.
 */
fun <T : ShortAsset> T.setChannelData(shortChannel: ShortChannel?): T {
    return when (this) {
        is RaldaLio -> {
            this.copy(
                channelId = shortChannel?.id,
                channelTitle = shortChannel?.title
            ) as T
        }

        is ShortSeriesEpg -> {
            this.copy(
                channelId = shortChannel?.id,
                channelTitle = shortChannel?.title
            ) as T
        }

        is ShortPvr -> {
            this.copy(
                channelId = shortChannel?.id,
                channelTitle = shortChannel?.title
            ) as T
        }

        is ShortSeriesPvr -> {
            this.copy(
                channelId = shortChannel?.id,
                channelTitle = shortChannel?.title
            ) as T
        }

        else -> this
    }
}

/**
 * A series VOD with a resolver delegates to it; every other asset uses subtitleFor with the app
 * locale.
 */
suspend fun ShortAsset.getSubtitleText(
    isSeriesGrouped: Boolean,
    isDeletable: Boolean,
    seriesVodSubtitleProvider: SeriesTitleResolver?
): String? {
    if (this is ShortSeriesVod && seriesVodSubtitleProvider != null) {
        return seriesVodSubtitleProvider.buildSeriesTitle(this, isDeletable)
    }

    return subtitleFor(textProvider(), appLocale(), isSeriesGrouped)
}

/**
 * A null label, or a translation that comes out blank, gives null.
 */
fun ShortAsset.formattedLabel(): String? = label
    ?.let { textProvider().translateList(it, labelParams.orEmpty()) }
    ?.takeIf { it.isNotBlank() }

/**
 * Only a RaldaLio under the NPVR variant with isNpvrAvailable can qualify, and then it does unless
 * it has ended, since a future programme is never past.
 */
fun ShortAsset.hasNpvrAvailable(pvrVariant: PvrVariant): Boolean {
    return when {
        this !is RaldaLio -> false
        pvrVariant == PvrVariant.NPVR && this.isNpvrAvailable ->
            this.isFuture || !this.isPast

        else -> false
    }
}

/**
 * Needs both the asset's download flag and the downloadToGo feature; time-slotted assets that are
 * future or live are excluded, while assets without a time slot pass the last check.
 */
fun ShortAsset.canDownload(flavorConstants: FeatureConfig): Boolean {
    return downloadAvailable && flavorConstants.downloadToGo &&
            (this as? PastAsset)?.isFutureOrLive() != true
}

/**
 * Ages at or below minSupportedAge give null, so no rating icon is shown for them.
 */
fun ratingIcon(minimumAge: Int): Int? {
    if (minimumAge > ExApplication.configProvider.minSupportedAge) {
        return ParentalRatingIcons.getIconResource(minimumAge)
    } else {
        return null
    }
}

fun ShortAsset.portraitImage(): AssetImage? {
    return images.getPortrait()
}

fun ShortAsset.landscapeImage(): AssetImage? {
    return images.getLandscape()
}

fun ShortAsset.anyImage(): AssetImage? {
    return images.sdkBasedQuality()
}

/**
 * Only LIVE_THUMBNAIL images are considered, and sdkBasedQuality picks among them.
 */
fun ShortAsset.liveThumbnail(): AssetImage? {
    val liveThumbnails = images.filter { it.type == AssetImageType.LIVE_THUMBNAIL }
    return liveThumbnails.sdkBasedQuality()
}

/**
 * Null entries are skipped; true when any asset has a live thumbnail.
 */
fun hasLiveThumbnail(vararg asset: ShortAsset?): Boolean {
    return asset.any { it?.liveThumbnail() != null }
}

/**
 * Gives null when there are no deals or the asset is a future or live RaldaLio. Otherwise, among
 * deals in the user's offers, the latest end wins if it is still ahead of now; e.g. ends at now+2h
 * and now-1h give now+2h. Deals without an end count as 0 and are never picked.
 */
fun ShortAsset.dealEndTime(offers: List<OfferEntitlement>?): Long? {
    val allDeals = deals ?: return null
    if (allDeals.isEmpty() || (this is RaldaLio && this.isFutureOrLive())) {
        return null
    }
    return allDeals
        .filter { deal -> deal.isInUserOffer(offers) }
        .sortedByDescending { it.endTime }
        .firstOrNull { deal -> (deal.endTime ?: 0L) - now > 0 }
        ?.endTime
}

/**
 * Null whenever dealEndTime finds no deal still running.
 */
fun ShortAsset.dealValidityText(offers: List<OfferEntitlement>?): String? {
    val dealEndTime = dealEndTime(offers)
    if (dealEndTime != null) {
        return dealEndTime.validityText()
    }
    return null
}

/**
 * Whole days and hours are counted from now and rounded down, and the checks run in order. E.g. 30
 * minutes gives hours coerced to 1, 3 days 5 hours gives 3 days, and 20 days gives the formatted
 * date; a time already passed also lands in the hours branch as 1.
 */
fun Long.validityText(): String {
    val duration = Duration(this - now)
    val days = duration.standardDays
    val hours = duration.standardHours
    when {
        days >= HALF_YEAR_LIMIT -> return textProvider().translateArgs(
            "sg.ui.period.validity.until.months",
            6
        )

        hours < DAY_IN_HOURS -> return textProvider().translateArgs(
            "sg.ui.period.validity.hours",
            hours.coerceAtLeast(1)
        )

        days < EIGHT_DAYS -> return textProvider().translateArgs(
            "sg.ui.period.validity.days",
            days
        )

        else -> return textProvider().translateArgs(
            "sg.ui.period.validity.until.date",
            DateFormatLocale.findByLanguage(appLocale().toString()).parseDateToCountryFormat(
                this,
                textProvider(),
                DateFormatStyle.LONG
            )
        )
    }
}

/**
 * The asset texts in the form Java-style callers use: AssetTextUtils.episodeLabel(asset) and the
 * like, each one the extension above that gives it.
 */
object AssetTextUtils {
    /** The series title of a PVR or EPG series episode. */
    fun pvrSeriesTitle(asset: ShortAsset): String? = asset.seriesTitle()

    /**
     * True when sdkBasedQuality finds any image.
     */
    fun hasAnyImage(asset: ShortAsset): Boolean = asset.anyImage() != null

    /** Season and episode, e.g. "S2:E5"; empty when the asset is no numbered episode. */
    fun episodeLabel(asset: ShortAsset): String = asset.seasonEpisodeText(textProvider()).orEmpty()

    /** The series label appended to a series episode's title. */
    fun seriesLabel(asset: ShortAsset): String = episodeLabel(asset)

    /**
     * Unlike episodeLabel, this keeps null when there is no season and episode text.
     */
    fun seasonEpisodeInfo(asset: ShortAsset): String? = asset.seasonEpisodeText(textProvider())

    /** When and what: the air day and time of a programme, else the formats and genres. */
    fun airingInfo(asset: ShortAsset): String = asset.subtitleFor(textProvider(), appLocale(), false)

    /**
     * These two values come straight from the asset's type text and its untranslated label.
     */
    fun analyticsType(asset: ShortAsset): String = asset.type.type

    fun analyticsLabel(asset: ShortAsset): String? = asset.label

    /**
     * The restart flag here, and the live check below, are the extensions above.
     */
    fun isRestartAvailable(asset: ShortAsset): Boolean = asset.isRestartAvailable()

    fun isRestartLive(asset: ShortAsset): Boolean = asset.isRestart()

    /** The asset has a trailer to play. */
    fun isTrailer(asset: ShortAsset): Boolean = asset.trailer

    /** The start time of day of a programme; empty for assets without a start time. */
    fun formatStartTime(asset: ShortAsset): String =
        (asset as? PastAsset)?.let { formatTime(it.startTime, appLocale()) }.orEmpty()

    /**
     * The start time as HH:mm, through formatToHHmm.
     */
    fun formatProgramStart(program: PastAsset): String = program.startTimeForProgram()
}
