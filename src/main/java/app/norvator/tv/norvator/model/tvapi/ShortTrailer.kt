/*
 * Describes a trailer asset that Gson fills from JSON, where each @SerializedName gives the JSON
 * key for that field. The class passes its shared fields up to ShortAsset and adds trailer-only
 * data: duration, age, year, genres, languages and countries. It also takes on VodAsset's
 * ownership behaviour.
 */
package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.util.Locale

/**
 * The type is fixed to AssetType.TRAILER. The superclass gets emptyList() and two literal false
 * flags, so callers cannot set those values.
 */
data class ShortTrailer(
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
    @SerializedName("duration")
    val duration: Int,
    @SerializedName("age")
    val age: Int,
    @SerializedName("year")
    val year: Int,
    override val owner: String?,
    @SerializedName("genres")
    val genres: List<AssetInfo>?,
    @SerializedName("languages")
    val languages: List<AssetLanguage>? = null,
    @SerializedName("countries")
    val countries: List<Locale>? = null,
    override var assetOwner: AssetOwner? = null,
    val isFakeTrailerAsset: Boolean = false,
    val startingPosition: Long = 0L
) : ShortAsset(
    id,
    AssetType.TRAILER,
    title,
    label,
    labelParams,
    description,
    images,
    emptyList(),
    deals,
    ratingCategories,
    credits,
    qualities,
    false,
    statsAssetTitle,
    false,
    isFullAsset,
    deepLink,
    progressViewType,
    showNextBroadcast
), VodAsset {

    /**
     * The super<VodAsset> qualifier makes this getter use VodAsset's version of hasOwner rather
     * than one from ShortAsset.
     */
    override val hasOwner: Boolean
        get() = super<VodAsset>.hasOwner
}
