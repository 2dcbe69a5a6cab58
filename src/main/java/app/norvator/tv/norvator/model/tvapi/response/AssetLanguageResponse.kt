/*
 * Gson maps a language entry and its track list into this class.
 */
package app.norvator.tv.norvator.model.tvapi.response

import com.google.gson.annotations.SerializedName

/**
 * A missing code or type key still yields null here, because Gson sets fields by reflection.
 */
data class AssetLanguageResponse (
        @SerializedName("code") val code: String,
        @SerializedName("type") val type: String,
        @SerializedName("dubbed") val dubbed:Boolean?,
        @SerializedName("tracks") val tracks: List<AssetTrackResponse>?
)
