/*
 * Gson maps a list of ShortAssetResponse items, along with its flags, into this class.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * Only assets is typed non-null, yet Gson still leaves it null if the key is missing; deletable is
 * a String.
 */
data class AssetListResponse (
        @SerializedName("nextAsset") val nextAsset:String?,
        @SerializedName("assets") val assets: List<ShortAssetResponse>,
        @SerializedName("seriesGrouped") val seriesGrouped: Boolean?,
        @SerializedName("playlist") val playlist:String?,
        @SerializedName("deletable") val deletable:String?,
        @SerializedName("showProgressLive") val showProgressLive: Boolean?,
        @SerializedName("showNextBroadcast") val showNextBroadcast: Boolean?

)
