/*
 * Gson reads the JSON key "asset" into shortAssetResponse; unlike BingeWatchInfo, the cue point
 * here may be absent.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class BingeWatchInfoResponse(
    @SerializedName("asset")
    val shortAssetResponse: ShortAssetResponse,
    @SerializedName("cuePoint")
    val cuePoint: CuePoint?
)
