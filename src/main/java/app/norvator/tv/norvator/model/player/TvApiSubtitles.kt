/*
 * Gson-mapped subtitle entry with a URL, a format and a language; only the language can be
 * reassigned after construction.
 */
package app.norvator.tv.norvator.model.player

import com.google.gson.annotations.SerializedName

data class TvApiSubtitles(
    @SerializedName("url")
    val url: String,
    @SerializedName("type")
    val type: SubtitleType,
    @SerializedName("language")
    var language: String
)
