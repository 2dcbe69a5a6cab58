/*
 * Models a short summary of a series video-on-demand item, keeping its listing fields as read-only
 * properties except assetOwner and sportEvent. Shared fields go up to the ShortAsset constructor
 * with the type fixed to AssetType.VOD_SERIES, while age, year, genres, trailer, trailerAge and
 * countries live only here. Gson's SerializedName sets the JSON keys for the trailer fields and
 * countries.
 */
package app.norvator.tv.norvator.model.tvapi

import app.norvator.tv.norvator.model.asset.AssetLabel
import app.norvator.tv.norvator.model.asset.TimeLabel

import com.google.gson.annotations.SerializedName

import java.util.ArrayList
import java.util.Locale

/**
 * The ShortAsset call passes sportEvent between statsAssetTitle and isFullAsset, so reordering
 * must follow that constructor's signature. Since the generated equals and hashCode include the
 * mutable assetOwner and sportEvent, changing either alters the hash.
 */
data class ShortSeriesVod(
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
        val age: Int,
        val year: Int,
        override val owner: String?,
        val genres: List<AssetInfo>?,
        override var assetOwner: AssetOwner? = null,
        override var sportEvent: Boolean,
        override val assetLabel: AssetLabel? = null,
        override val timeLabel: TimeLabel? = null,
        override val tvGuideAssetLabel: AssetLabel? = null,
        override val isPromo: Boolean,
        override val isNewlyAdded: Boolean,
        override val isNewEpisodes: Boolean,
        override val isLastChance: Boolean,
        override val isAvailableSoon: Boolean,
        @SerializedName("trailer") val trailer: Boolean,
        @SerializedName("trailerAge") val trailerAge: Int?,
        @SerializedName("countries") val countries: List<Locale>? = null
) : ShortAsset(id, AssetType.VOD_SERIES, title, label, labelParams, description, images, overlays, deals, ratingCategories, credits, qualities, downloadAvailable, statsAssetTitle, sportEvent, isFullAsset, deepLink, progressViewType, showNextBroadcast), VodAsset, LabeledAsset, VODLabelAsset
