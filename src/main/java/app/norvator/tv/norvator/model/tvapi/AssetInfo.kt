package app.norvator.tv.norvator.model.tvapi

import com.google.gson.annotations.SerializedName
import java.io.Serializable

/** A genre or format of an asset: its translation key and its plain title. */
data class AssetInfo(
    @SerializedName("label") val label: String?,
    @SerializedName("title") val title: String?
) : Serializable
