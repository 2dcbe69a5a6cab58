/*
 * Models an asset of type AssetType.CATCHUP that has start and end times, as a Kotlin data class.
 * Nearly every constructor value is passed up to PastAsset with the type fixed, so code that works
 * with PastAsset handles it like any other past asset. It also implements VODLabelAsset. Five
 * fields exist only here and are mapped to their JSON keys by Gson SerializedName annotations.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

/**
 * The slot after genres in the PastAsset call always receives an empty list, so no value for it
 * comes through this constructor. seriesTitle and seriesPosters are mutable overrides that default
 * to null, so series details can be set after the object is built. activationPeriod and
 * rentalPeriod default to 0 when a Kotlin call omits them. trailer, trailerAge, duration,
 * activationPeriod and rentalPeriod are kept only in this class and are never passed to PastAsset.
 */
data class ShortCatchup(override val id: String,
                        override val title: String,
                        override val label: String?,
                        override val labelParams: List<String>?,
                        override val description: String?,
                        override val images: ArrayList<AssetImage>,
                        override val overlays: List<AssetOverlay>,
                        override val deals: List<AssetDeal>?,
                        override val startTime: Long,
                        override val endTime: Long,
                        override val genres: List<AssetInfo>?,
                        override val ratingCategories: List<String>?,
                        override val credits: List<AssetCredit>?,
                        override val qualities: List<String>?,
                        override val downloadAvailable: Boolean,
                        override val statsAssetTitle: String?,
                        override val isFullAsset: Boolean,
                        override val deepLink: Boolean,
                        override val progressViewType: ProgressViewType?,
                        override val showNextBroadcast: Boolean?,
                        @SerializedName("trailer") val trailer: Boolean?,
                        @SerializedName("trailerAge") val trailerAge: Int?,
                        @SerializedName("duration") val duration: Int,
                        override val age: Int,
                        @SerializedName("activationPeriod") val activationPeriod: Int = 0,
                        @SerializedName("rentalPeriod") val rentalPeriod: Int = 0,
                        override val seriesId: String?,
                        override var seriesTitle: String? = null,
                        override val seriesSeason: String?,
                        override val seriesEpisode: Int?,
                        override val isPromo: Boolean,
                        override val isNewlyAdded: Boolean,
                        override val isNewEpisodes: Boolean,
                        override val isLastChance: Boolean,
                        override val isAvailableSoon: Boolean,
                        override var seriesPosters: ArrayList<AssetImage>? = null) : PastAsset(id, AssetType.CATCHUP, title, label, labelParams, description, images, overlays, deals, ratingCategories, credits, qualities,
    downloadAvailable, statsAssetTitle, isFullAsset, deepLink, progressViewType, showNextBroadcast, age, startTime, endTime, genres, listOf(), seriesId, seriesTitle, seriesSeason, seriesEpisode), VODLabelAsset
