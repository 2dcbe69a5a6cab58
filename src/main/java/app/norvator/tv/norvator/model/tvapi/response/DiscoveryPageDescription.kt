/*
 * Gson model for a discovery page: an optional title and desc, a list of images, and the page's
 * rows as DiscoveryRowResponse entries.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class DiscoveryPageDescription(
    @SerializedName("title") val title: String?,
    @SerializedName("desc") val desc: String?,
    @SerializedName("images") val images: ArrayList<AssetImageResponse>,
    @SerializedName("rows") val rows: List<DiscoveryRowResponse>
)
