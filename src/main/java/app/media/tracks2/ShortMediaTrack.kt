/*
 * Describes a media track in compact form, with Gson field names, an optional Media3 track group
 * and role-flag attributes. DolbyVariant maps exact codec strings to one shared translation key,
 * and findByCodec resolves a variant only for audio tracks.
 */
package app.media.tracks2

import androidx.media3.common.Tracks
import app.norvator.tv.norvator.model.player.RoleFlagType
import com.google.gson.annotations.SerializedName

data class ShortMediaTrack(
    @SerializedName("id")
    val id: String,
    @SerializedName("language")
    val language: String? = null,
    @SerializedName("languageCode")
    val languageCode: String? = null,
    @SerializedName("type")
    val type: TrackType,
    @SerializedName("track")
    val track: Tracks.Group? = null,
    @SerializedName("trackAttributeLabels")
    val trackAttributeLabels: List<String>? = null,
    @SerializedName("trackAttributes")
    val trackAttributes: List<RoleFlagType>? = null
) {
    
    enum class TrackType(val type: String) {
        TEXT("TEXT"), AUDIO("AUDIO"), INIT("INIT")
    }
    
    enum class DolbyVariant(
        val type: String, val translation: String
    ) {
        DOLBY_PLUS("ec-3", "sg.ui.audio.dolby.option"),
        DOLBY("ac-3", "sg.ui.audio.dolby.option"),
        ATMOS("jot", "sg.ui.audio.dolby.option");

        companion object {
            fun findByCodec(trackType: TrackType, codecs: String?): DolbyVariant? {
                // TEXT and INIT tracks, or a null codec string, yield null without searching.
                if (trackType == TrackType.AUDIO && codecs != null) {
                    // Equality only: "ec-3" gives DOLBY_PLUS, while a string holding several
                    // codecs or an added suffix matches nothing and returns null.
                    return entries.firstOrNull { it.type == codecs }
                }
                return null
            }
        }
    }
}
