/*
 * Gson-mapped description of one discovery row: its title, the query that fills it, display flags
 * for the row and its assets, and an optional "more" entry.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * Property names follow the JSON keys, except that hideAssetLabels reads "hideLabels" and
 * discoveryRowMore reads "more". Gson sets fields by reflection, so title, query and internalId
 * can still be null at runtime when their key is absent.
 */
data class DiscoveryRowResponse(
    @SerializedName("title") val title: String,
    @SerializedName("type") val type: String?,
    @SerializedName("imageType") val imageType: String?,
    @SerializedName("query") val query: String,
    @SerializedName("clickAction") val clickAction: String?,
    @SerializedName("hideTitle") val hideTitle: Boolean?,
    @SerializedName("style") val style: String?,
    @SerializedName("refresh") val refresh: Int?,
    @SerializedName("hideAssetTitle") val hideAssetTitle: Boolean?,
    @SerializedName("hideAssetSubtitle") val hideAssetSubtitle: Boolean?,
    @SerializedName("hideLabels") val hideAssetLabels: Boolean?,
    @SerializedName("titleInBrandFont") val titleInBrandFont: Boolean?,
    @SerializedName("renderType") val renderType: String?,
    @SerializedName("more") val discoveryRowMore: DiscoveryRowMore?,

    @SerializedName("label") val label: String?,
    @SerializedName("labelParams") val labelParams: List<String>?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("preTitle") val preTitle: String?,
    @SerializedName("internalId") val internalId: String,

    )
