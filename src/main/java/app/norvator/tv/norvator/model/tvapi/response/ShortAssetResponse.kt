/*
 * Maps a compact asset record from JSON through Gson, with its type, ID, display texts, images,
 * overlays, deals and parameters. Images, overlays and params are declared non-null, while the
 * texts and deals may be absent.
 */
package app.norvator.tv.norvator.model.tvapi.response

import app.norvator.tv.norvator.model.tvapi.AssetType
import com.google.gson.annotations.SerializedName

/**
 * Each property is bound to the JSON key in its SerializedName annotation, so renaming a property
 * leaves the wire format unchanged.
 */
data class ShortAssetResponse(
        @SerializedName("type")
        val type: AssetType,
        @SerializedName("id")
        val id: String,
        @SerializedName("title")
        val title: String?,
        @SerializedName("label")
        val label: String?,
        @SerializedName("labelParams")
        val labelParams: List<String>?,
        @SerializedName("desc")
        val desc: String?,
        @SerializedName("images")
        val images: ArrayList<AssetImageResponse>,
        @SerializedName("overlays")
        val overlays: List<AssetOverlayResponse>,
        @SerializedName("deals")
        val deals: List<AssetDealResponse>?,
        @SerializedName("params")
        val params: ShortAssetParamsResponse,
        @SerializedName("statsAssetTitle")
        val statsAssetTitle: String?,
        @SerializedName("altText")
        val altText: String?
)
