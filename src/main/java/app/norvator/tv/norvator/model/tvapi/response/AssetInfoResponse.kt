package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** A genre or format as the TV API sends it. */
data class AssetInfoResponse(
    @SerializedName("title") val title: String?,
    @SerializedName("label") val label: String?
)
