/*
 * Gson model for one collection row, which can nest because children is a list of the same type.
 * Every field except owner is declared nullable, so callers must handle a missing title,
 * collection, asset list or metadata.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * query is the only var, so it can be changed after parsing; the JSON key "params" fills
 * queryParamsResponse.
 */
data class CollectionRowResponse(
    @SerializedName("key") val key: String?,
    @SerializedName("title") val title: String?,
    @SerializedName("label") val label: String?,
    @SerializedName("owner") val owner: String,
    @SerializedName("collection") val collection: LibraryCollectionResponse?,
    @SerializedName("children") val children: List<CollectionRowResponse>?,
    @SerializedName("imageType") val imageType: String?,
    @SerializedName("query") var query: String?,
    @SerializedName("params") val queryParamsResponse: QueryParamsResponse?,
    @SerializedName("labelParams") val labelParams: List<String>?,
    @SerializedName("access") val access: AssetGroupAccessResponse?,
    @SerializedName("assets") val assets: List<ShortAssetResponse>?,
    @SerializedName("showProgressLive") val showProgressLive: Boolean?,
    @SerializedName("showNextBroadcast") val showNextBroadcast: Boolean?,
    @SerializedName("metadata") val metadata: AssetGroupMetadataResponse?
)
