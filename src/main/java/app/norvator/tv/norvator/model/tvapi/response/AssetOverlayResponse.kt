/*
 * An image laid over an asset's tile: its x and y position, given as strings, and its url.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class AssetOverlayResponse(
    @SerializedName("x") val x: String,
    @SerializedName("y") val y: String,
    @SerializedName("url") val url: String
)
