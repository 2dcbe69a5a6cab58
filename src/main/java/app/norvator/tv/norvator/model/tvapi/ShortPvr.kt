/*
 * Describes a short recorded broadcast read with Gson. It passes its shared fields to PastAsset
 * with the type fixed to AssetType.PVR, and it also implements ShortAssetWithChannel. The
 * recordedId, channel and times are used by toShortRecording.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * recordedId, channelTitle and seriesPosters are not passed to the PastAsset constructor;
 * recordedId is read only by toShortRecording.
 */
data class ShortPvr(
    override val id: String,
    override val title: String,
    override val label: String?,
    override val labelParams: List<String>?,
    override val description: String?,
    override val images: ArrayList<AssetImage>,
    override val overlays: List<AssetOverlay>,
    override val startTime: Long,
    override val endTime: Long,
    override val genres: List<AssetInfo>?,
    override val formats: List<AssetInfo>?,
    override val ratingCategories: List<String>?,
    override val credits: List<AssetCredit>?,
    override val deals: List<AssetDeal>?,
    override val qualities: List<String>?,
    override val downloadAvailable: Boolean,
    override val statsAssetTitle: String?,
    override val isFullAsset: Boolean,
    override val deepLink: Boolean,
    override val progressViewType: ProgressViewType?,
    override val showNextBroadcast: Boolean?,
    @SerializedName("channelId") override val channelId: String?,
    @SerializedName("recordedId") val recordedId: String,
    override val age: Int,
    override val seriesId: String?,
    override var seriesTitle: String? = null,
    override val seriesSeason: String?,
    override val seriesEpisode: Int?,
    override val channelTitle: String? = null,
    override var seriesPosters: ArrayList<AssetImage>? = null) : PastAsset(id, AssetType.PVR, title, label, labelParams,
    description, images, overlays, deals, ratingCategories, credits, qualities, downloadAvailable, statsAssetTitle,
    isFullAsset, deepLink, progressViewType, showNextBroadcast, age, startTime, endTime, genres, formats,
    seriesId, seriesTitle, seriesSeason, seriesEpisode), ShortAssetWithChannel {

    // Uses the ShortAssetWithChannel implementation explicitly, rather than any version inherited
    // through PastAsset.
    override val hasChannelId: Boolean
        get() = super<ShortAssetWithChannel>.hasChannelId

    // A null channelId becomes an empty string, so ShortRecording always gets a non-null channel;
    // for example, recordedId "r1" with no channel gives ShortRecording("r1", "", startTime,
    // endTime).
    fun toShortRecording() = ShortRecording(recordedId, channelId ?: "", startTime, endTime)
}
