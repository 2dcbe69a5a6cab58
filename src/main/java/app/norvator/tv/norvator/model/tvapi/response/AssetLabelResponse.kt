package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/** A label the provision defines for asset tiles: its id, text (key) and background colour. */
data class AssetLabelResponse(
    @SerializedName("id") val id: String,
    @SerializedName("label") val label: String?,
    @SerializedName("backgroundColor") val backgroundColor: String?
)
