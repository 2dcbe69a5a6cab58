/*
 * Holds one short-form asset as a data class whose duration, age, year, genres, languages,
 * countries and fullAssetId are mapped by Gson from JSON keys of the same names, and which hands
 * its shared fields up to ShortAsset and also takes on VodAsset.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * The superclass call always passes AssetType.SHORT, an empty list and two false flags whatever
 * the input, so only the other arguments vary. Here assetOwner is the only var, so it can be set
 * after construction.
 */
data class ShortShort(
        override val id: String,
        override val title: String,
        override val label: String?,
        override val labelParams: List<String>?,
        override val description: String?,
        override val images: ArrayList<AssetImage>,
        override val deals: List<AssetDeal>?,
        override val ratingCategories: List<String>?,
        override val credits: List<AssetCredit>?,
        override val qualities: List<String>?,
        override val statsAssetTitle: String?,
        override val isFullAsset: Boolean,
        override val deepLink: Boolean,
        override val progressViewType: ProgressViewType?,
        override val showNextBroadcast: Boolean?,
        @SerializedName("duration") val duration: Int,
        @SerializedName("age") val age: Int,
        @SerializedName("year") val year: Int,
        override val owner: String?,
        @SerializedName("genres") val genres: List<AssetInfo>?,
        @SerializedName("languages") val languages: List<AssetLanguage>? = null,
        @SerializedName("countries") val countries: List<Locale>? = null,
        @SerializedName("fullAssetId") val fullAssetId: String? = null,
        override var assetOwner: AssetOwner? = null,
        val isFakeTrailerAsset: Boolean = false,
        val startingPosition: Long = 0
) : ShortAsset(
        id, AssetType.SHORT, title, label, labelParams,
        description, images, emptyList(), deals, ratingCategories, credits, qualities, false,
        statsAssetTitle, false, isFullAsset, deepLink, progressViewType, showNextBroadcast
), VodAsset
