/*
 * One track of an asset: its audio quality, whether it is original, dubbed or audio-described, and
 * the purpose of its subtitles; any field may be missing.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

data class AssetTrackResponse(
    @SerializedName("audioQuality") val audioQuality: String?,
    @SerializedName("original") val original: Boolean?,
    @SerializedName("dubbed") val dubbed: Boolean?,
    @SerializedName("audioDescription") val audioDescription: Boolean?,
    @SerializedName("subtitlePurpose") val subtitlePurpose: String?
)
