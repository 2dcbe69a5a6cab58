/*
 * Defines the sealed base type for asset summaries, whose fields Gson fills from the JSON keys
 * given in each annotation. Each concrete asset kind is a subclass, so code elsewhere can branch
 * on the subtype with exhaustive when expressions. The class implements java.io.Serializable, so
 * its instances can be written with standard Java serialization. Its one method decides autoplay
 * from the subtype and the deal prices alone.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName

import java.io.Serializable

/**
 * Fields are open, so subclasses can override them; progressViewType and showNextBroadcast have no
 * explicit JSON key.
 */
sealed class ShortAsset(
        @SerializedName("id")
        open val id: String,
        @SerializedName("type")
        open val type: AssetType,
        @SerializedName("title")
        open val title: String,
        @SerializedName("label")
        open val label: String?,
        @SerializedName("labelParams")
        open val labelParams: List<String>? = null,
        @SerializedName("desc")
        open val description: String? = null,
        @SerializedName("images")
        open val images: ArrayList<AssetImage>,
        @SerializedName("overlays")
        open val overlays: List<AssetOverlay> = emptyList(),
        @SerializedName("deals")
        open val deals: List<AssetDeal>? = null,
        @SerializedName("ratingCategories")
        open val ratingCategories: List<String>? = null,
        @SerializedName("credits")
        open val credits: List<AssetCredit>? = null,
        @SerializedName("qualities")
        open val qualities: List<String>? = null,
        @SerializedName("downloadAvailable")
        open val downloadAvailable: Boolean = false,
        @SerializedName("statsAssetTitle")
        open val statsAssetTitle: String? = null,
        @SerializedName("sportsEvent")
        open val sportEvent: Boolean = false,
        @SerializedName("isFullAsset")
        open val isFullAsset: Boolean = false,
        @SerializedName("deepLink")
        open val deepLink: Boolean = false,

        open val progressViewType: ProgressViewType? = null,
        open val showNextBroadcast: Boolean? = null
) : Serializable {
    // Series subtypes always autoplay; any other asset needs a non-null list with at least one
    // free deal, where a null price counts as zero. For example, prices null and 5 give true, 5
    // alone gives false, and null deals give false.
    fun shouldEnableAutoPlay() = when (this) {
        is ShortSeriesEpg, is ShortSeriesPvr, is ShortSeriesVod -> true
        else -> deals?.let { it.isNotEmpty() && it.any { deal -> deal.price ?: 0 == 0 } } ?: false
    }
}
