/*
 * A content owner's icon: its background, format and url, all required strings from the TV API.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class AssetOwnerIconsResponse(
    @SerializedName("bg") val bg: String,
    @SerializedName("format") val format: String,
    @SerializedName("url") val url: String
)
