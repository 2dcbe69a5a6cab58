/*
 * Extension helpers over the TV asset models. They pick display names through null fallbacks, find
 * a logo folder URL and pick-and-mix offers across bouquet channels, and derive a TimeLabel per
 * asset type. attachPrograms is the only helper that writes state: it stores decorated programs
 * into the receiver before returning a copy.
 */
package app.extensions

import android.net.Uri
import app.di.factories.AssetLabelDecorator
import app.di.factories.TimeLabelProvider
import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel
import app.norvator.tv.norvator.model.channel.BouquetChannelModel
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.AssetImageType
import app.norvator.tv.norvator.model.tvapi.LabeledAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortAssetWithChannel
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.RaldaLio
import app.norvator.tv.norvator.model.tvapi.ShortPvr
import app.norvator.tv.norvator.model.tvapi.ShortSeriesEpg
import app.norvator.tv.norvator.model.tvapi.ShortSeriesPvr
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.TimeRange
import app.norvator.tv.norvator.model.tvapi.VodAsset
import org.joda.time.DateTime
import java.util.Locale

/**
 * Each fallback applies only when the earlier name is null, so an empty program name still wins; a
 * null receiver gives null.
 */
val AssetData?.displayTitle: String?
    get() = this?.programOrEpisode?.displayName
        ?: this?.channel?.displayName
        ?: this?.series?.displayName

val ShortAsset.assetLabelOrNull: AssetLabel? get() = (this as? LabeledAsset)?.assetLabel

/**
 * A when takes the first branch that fits, so an asset that is both a VodAsset and a
 * ShortAssetWithChannel uses owner; other types give null.
 */
val ShortAsset.primaryNameOrNullOrEmpty: String?
    get() = when (this) {
        is ShortChannel -> this.title
        is VodAsset -> owner
        is ShortAssetWithChannel -> channelTitle
        else -> null
    }

val ShortAsset.secondaryNameOrNullOrEmpty: String?
    get() = when (this) {
        is ShortChannel -> this.title
        is VodAsset -> assetOwner?.name
        is ShortAssetWithChannel -> channelTitle
        else -> null
    }

val ShortAsset.displayName: String? get() = primaryNameOrNullOrEmpty ?: secondaryNameOrNullOrEmpty

/**
 * Every channel is scanned, and the first CHANNEL_LOGO image in iteration order loses its last
 * path segment, giving the logo's folder; no logo or an empty collection gives null.
 */
fun Collection<BouquetChannelModel>.findChannelLogoUrl(): String? {
    return this.mapNotNull { channel ->
        channel.channelAsset.images.firstOrNull { it.type == AssetImageType.CHANNEL_LOGO }
    }.firstOrNull()?.getUrl()?.let { Uri.parse(it) }?.stripLastPathSegment()?.toString()
}

/**
 * A channel with null deals counts as having no offers, since null == true is false.
 */
fun List<BouquetChannelModel>.hasPickMixOffers() = any { model ->
    model.channelAsset.deals?.any { deal ->
        !deal.pickAndMixOffers.isNullOrEmpty<String>()
    } == true
}

/**
 * For EPG series it uses the next episode time (a null locale gives null), for VOD the gameClock,
 * and for other labeled assets their stored label; a ShortSeriesEpg or ShortVod never reaches the
 * stored label.
 */
fun ShortAsset.timeLabel(locale: Locale?): TimeLabel? {
    return when (this) {
        is ShortSeriesEpg -> {
            val currentTime = DateTime.now().millis

            locale?.let { labelLocale ->
                episodeTimes
                    ?.mapNotNull { times ->
                        val start = times.start
                        val end = times.end
                        // An episode without complete times leaves the asset without a label
                        if (end == null || start == null) return null
                        // Ended episodes are dropped, and the earliest remaining start must still
                        // lie ahead. For example, with now at 100 and episodes 50–150 and 200–300,
                        // the minimum start is 50, so there is no label even though 200 is ahead.
                        start.takeIf { end > currentTime }
                    }
                    ?.minOrNull()
                    ?.takeIf { it > currentTime }
                    ?.let { timestamp ->
                        TimeLabel(TimeLabelProvider.formatTime(timestamp, labelLocale))
                    }
            }
        }
        is ShortVod -> gameClock?.let { TimeLabel(it) }
        is LabeledAsset -> this.timeLabel
        else -> null
    }
}

val ShortAsset.isPvrAsset: Boolean
    get() = this is ShortPvr || this is ShortSeriesPvr

/**
 * With no map, or no entry for the channel id, the receiver is returned unchanged; otherwise the
 * decorated list is first written into the receiver's programs under timeRange.
 */
suspend fun BouquetChannelModel.attachPrograms(
    programsMap: Map<String, List<RaldaLio>>?,
    timeRange: TimeRange,
    dataMapper: AssetLabelDecorator
): BouquetChannelModel = programsMap?.get(channelAsset.id)?.let { epgs ->
    programs[timeRange] = dataMapper.decorateAssetList(epgs)
    this.copy(
        isCurrentlyEmpty = programs[timeRange].isNullOrEmpty(),
        channelAsset = dataMapper.decorateAsset(channelAsset)
    )
} ?: this
