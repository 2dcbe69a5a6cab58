/*
 * Subtitle formats that Gson maps from the strings SRT and WebVTT.
 */
package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

enum class SubtitleType {
    @SerializedName("SRT")
    SRT,
    @SerializedName("WebVTT")
    WebVTT,
}
