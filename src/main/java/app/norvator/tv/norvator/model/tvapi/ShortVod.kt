/*
 * Models a short video-on-demand asset record whose extra fields are mapped from JSON keys by
 * Gson's SerializedName annotations. Shared fields go up to the ShortAsset constructor with the
 * asset type fixed to AssetType.VOD, while the overridden properties satisfy the episode, VOD and
 * label interfaces. The seriesTitle, assetOwner and seriesPosters properties are vars, so they can
 * be filled in after the object is built.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel
import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * Each SerializedName key equals its property name, so renaming one of those properties leaves its
 * JSON key unchanged. Every ShortVod reports AssetType.VOD through its superclass, whatever the
 * payload contains.
 */
data class ShortVod(
        override val id: String,
        override val title: String,
        override val label: String?,
        override val labelParams: List<String>?,
        override val description: String?,
        override val images: ArrayList<AssetImage>,
        override val overlays: List<AssetOverlay>,
        override val deals: List<AssetDeal>?,
        override val ratingCategories: List<String>?,
        override val credits: List<AssetCredit>?,
        override val qualities: List<String>?,
        override val downloadAvailable: Boolean,
        override val statsAssetTitle: String?,
        override val isFullAsset: Boolean,
        override val deepLink: Boolean,
        override val progressViewType: ProgressViewType?,
        override val showNextBroadcast: Boolean?,
        @SerializedName("duration")
        val duration: Int,
        @SerializedName("age")
        val age: Int,
        @SerializedName("year")
        val year: Int,
        override val owner: String?,
        @SerializedName("trailer")
        val trailer: Boolean,
        @SerializedName("trailerAge")
        val trailerAge: Int?,
        @SerializedName("genres")
        val genres: List<AssetInfo>?,
        @SerializedName("activationPeriod")
        val activationPeriod: Int = 0,
        @SerializedName("rentalPeriod")
        val rentalPeriod: Int = 0,
        @SerializedName("languages")
        val languages: List<AssetLanguage>? = null,
        @SerializedName("countries")
        val countries: List<Locale>? = null,
        @SerializedName("gameClock")
        val gameClock: String? = null,

        override val seriesId: String?,
        override var seriesTitle: String? = null,
        override val seriesSeason: String?,
        override val seriesEpisode: Int?,

        override val assetLabel: AssetLabel? = null,
        override val timeLabel: TimeLabel? = null,
        override val tvGuideAssetLabel: AssetLabel? = null,
        override var assetOwner: AssetOwner? = null,
        override val sportEvent: Boolean,
        override val isPromo: Boolean,
        override val isNewlyAdded: Boolean,
        override val isNewEpisodes: Boolean,
        override val isLastChance: Boolean,
        override val isAvailableSoon: Boolean,

        override var seriesPosters: ArrayList<AssetImage>? = null
) : ShortAsset(id, AssetType.VOD, title, label, labelParams, description, images, overlays, deals,
    ratingCategories, credits, qualities, downloadAvailable, statsAssetTitle, sportEvent, isFullAsset, deepLink, progressViewType, showNextBroadcast),
        EpisodeAsset, VodAsset, LabeledAsset, VODLabelAsset {

    // Kotlin requires a qualified super call to pick among inherited implementations, and this
    // getter takes the answer from VodAsset's implementation.
    override val hasOwner: Boolean
        get() = super<VodAsset>.hasOwner

    // This getter takes EpisodeAsset's implementation of hasSeries, so series detection follows
    // that interface's rule.
    override val hasSeries: Boolean
        get() = super<EpisodeAsset>.hasSeries
}
