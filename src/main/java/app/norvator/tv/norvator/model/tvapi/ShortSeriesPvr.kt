/*
 * Models one recorded series entry as a ShortAsset with its type fixed to PVR_SERIES, and also
 * implements ShortAssetWithChannel so it carries channel data.
 */
package app.norvator.tv.norvator.model.tvapi

import java.util.ArrayList

/**
 * Most constructor values go up to ShortAsset, but genres, formats, recordedId and age stay only
 * on this class, and channelTitle defaults to null when omitted.
 */
data class ShortSeriesPvr(
        override val id: String,
        override val title: String,
        override val label: String?,
        override val labelParams: List<String>?,
        override val description: String?,
        override val images: ArrayList<AssetImage>,
        override val overlays: List<AssetOverlay>,
        override val downloadAvailable: Boolean,
        override val statsAssetTitle: String?,
        override val isFullAsset: Boolean,
        override val deepLink: Boolean,
        override val progressViewType: ProgressViewType?,
        override val showNextBroadcast: Boolean?,
        override val deals: List<AssetDeal>?,

        val genres: List<AssetInfo>?,
        val formats: List<AssetInfo>?,
        override val ratingCategories: List<String>?,
        override val credits: List<AssetCredit>?,
        override val qualities: List<String>?,

        override val channelId: String?,

        val recordedId: String,
        val age: Int,
        override val channelTitle: String? = null
) : ShortAsset(id, AssetType.PVR_SERIES, title, label, labelParams, description, images, overlays, deals, ratingCategories, credits, qualities, downloadAvailable = downloadAvailable, statsAssetTitle = statsAssetTitle, isFullAsset = isFullAsset, deepLink = deepLink, progressViewType = progressViewType, showNextBroadcast = showNextBroadcast), ShortAssetWithChannel {
    /**
     * Uses the hasChannelId implementation inherited from ShortAssetWithChannel rather than any
     * ShortAsset supplies.
     */
    override val hasChannelId: Boolean
        get() = super<ShortAssetWithChannel>.hasChannelId
}
