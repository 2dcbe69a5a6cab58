/*
 * Gson reads a group's metadata JSON, including a nested list of AssetImageResponse, into this
 * class.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * Every field is nullable, so absent keys stay null.
 */
data class AssetGroupMetadataResponse(
    @SerializedName("longTitle") val longTitle: String?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("images") val images: ArrayList<AssetImageResponse>?,
    @SerializedName("advertisedCount") val advertisedCount: Int?
)
