/*
 * An image of an asset as the TV API sends it: type, size and url.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class AssetImageResponse(
    @SerializedName("type") val type: String,
    @SerializedName("size") val size: String,
    @SerializedName("url") val url: String
)
