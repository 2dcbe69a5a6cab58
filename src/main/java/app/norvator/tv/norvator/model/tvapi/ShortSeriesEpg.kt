/*
 * Represents an EPG series as a short asset. The constructor forwards the shared fields to
 * ShortAsset with the type fixed to EPG_SERIES. The genres, formats, age and episodeTimes values
 * are stored only on this class and are not passed to the superclass.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel

/**
 * As a data class, its equals, hashCode and copy cover every constructor parameter, including
 * those not handed to ShortAsset. Callers may omit channelTitle, assetLabel, timeLabel and
 * tvGuideAssetLabel, which default to null. Callers must always supply isHighlighted and isLive,
 * which have no default.
 */
data class ShortSeriesEpg(
    override val id: String,
    override val title: String,
    override val label: String?,
    override val labelParams: List<String>?,
    override val description: String?,
    override val images: ArrayList<AssetImage>,
    override val overlays: List<AssetOverlay>,
    override val deals: List<AssetDeal>?,
    val genres: List<AssetInfo>?,
    val formats: List<AssetInfo>?,
    override val ratingCategories: List<String>?,
    override val credits: List<AssetCredit>?,
    override val qualities: List<String>?,
    override val downloadAvailable: Boolean,
    override val statsAssetTitle: String?,
    override val isFullAsset: Boolean,
    override val deepLink: Boolean,
    override val progressViewType: ProgressViewType?,
    override val showNextBroadcast: Boolean?,
    override val channelId: String?,
    val age: Int,
    override val channelTitle: String? = null,
    override val isHighlighted: Boolean,
    override val isLive: Boolean,
    override val assetLabel: AssetLabel? = null,
    override val timeLabel: TimeLabel? = null,
    override val tvGuideAssetLabel: AssetLabel? = null,
    val episodeTimes: List<EpisodeTimes>?
) : ShortAsset(
    id = id,
    type = AssetType.EPG_SERIES,
    title = title,
    label = label,
    labelParams = labelParams,
    description = description,
    images = images,
    overlays = overlays,
    deals = deals,
    ratingCategories = ratingCategories,
    credits = credits,
    qualities = qualities,
    downloadAvailable = downloadAvailable,
    statsAssetTitle = statsAssetTitle,
    isFullAsset = isFullAsset,
    deepLink = deepLink,
    progressViewType = progressViewType,
    showNextBroadcast = showNextBroadcast
), ShortAssetWithChannel, StaticLabelAsset, LabeledAsset
