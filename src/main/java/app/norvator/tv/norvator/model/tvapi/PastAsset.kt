/*
 * Models an asset that has an age, a start and end time, and genre and format lists, and that is
 * both a ShortAsset and an EpisodeAsset. The shared asset fields are passed up to ShortAsset,
 * while the series fields implement EpisodeAsset.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * Because the class is sealed, every subclass must be declared in this package and module. Gson
 * fills formats from the JSON key "formats" or from its alternate key "format".
 */
sealed class PastAsset(
    id: String,
    type: AssetType,
    title: String,
    label: String?,
    labelParams: List<String>?,
    description: String?,
    images: ArrayList<AssetImage>,
    overlays: List<AssetOverlay>,
    deals: List<AssetDeal>?,
    ratingCategories: List<String>?,
    credits: List<AssetCredit>?,
    qualities: List<String>?,
    downloadAvailable: Boolean,
    statsAssetTitle: String?,
    isFullAsset: Boolean,
    deepLink: Boolean,
    override val progressViewType: ProgressViewType?,
    override val showNextBroadcast: Boolean?,
    @SerializedName("age") open val age: Int,
    @SerializedName("startTime") open val startTime: Long,
    @SerializedName("endTime") open val endTime: Long,
    @SerializedName("genres") open val genres: List<AssetInfo>?,
    @SerializedName(value = "formats", alternate = ["format"]) open val formats: List<AssetInfo>?,
    override val seriesId: String?,
    override var seriesTitle: String?,
    override val seriesSeason: String?,
    override val seriesEpisode: Int?
) : ShortAsset(
    id, type, title, label, labelParams, description, images, overlays, deals, ratingCategories, credits,
    qualities, downloadAvailable, statsAssetTitle, isFullAsset = isFullAsset
), EpisodeAsset {
    /**
     * Each subclass must supply the series posters, and hasSeries uses the getter defined by the
     * EpisodeAsset interface.
     */
    abstract override var seriesPosters: ArrayList<AssetImage>?
    override val hasSeries: Boolean get() = super<EpisodeAsset>.hasSeries
}
