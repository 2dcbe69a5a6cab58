/*
 * Decodes a JSON array of ShortMediaTrack, fills a missing language code from the language, and
 * turns known attribute labels into RoleFlagType values.
 */
package player.parsers

import android.util.Log
import app.norvator.tv.norvator.model.player.RoleFlagType
import app.media.tracks2.ShortMediaTrack
import com.google.gson.Gson

object MediaTrackParser {
    private fun mapRoleFlags(mediaTrack: ShortMediaTrack): List<RoleFlagType>? {
        return mediaTrack.trackAttributeLabels?.mapNotNull { it.toRoleFlag() }
    }

    @JvmStatic
    fun parseMediaTracks(jsonString: String): ArrayList<ShortMediaTrack> {
        val tracksList = arrayListOf<ShortMediaTrack>()

        try {
            // If Gson yields null, the !! throws; that and any parse failure land in the catch, so
            // the caller gets an empty or partial list, never an exception.
            Gson().fromJson(jsonString, Array<ShortMediaTrack>::class.java)!!.forEach { track ->
                var mediaTrack = track
                mediaTrack.language?.let { trackLanguage ->
                    // Without a language code, the language itself is used as the code
                    if (mediaTrack.languageCode == null && trackLanguage.isNotBlank()) {
                        mediaTrack = mediaTrack.copy(languageCode = trackLanguage)
                    }
                }

                // Labels map one by one and unknown ones are dropped: ["sg.ui.subtitle.sdh", "x"]
                // gives [CAPTION], and null labels give null trackAttributes.
                mediaTrack = mediaTrack.copy(trackAttributes = mapRoleFlags(track))
                tracksList.add(mediaTrack)
            }
        } catch (e: Exception) {
            Log.e("MediaTrackParser", "MediaTrack parse Exception")
        }

        return tracksList
    }

    private fun String.toRoleFlag(): RoleFlagType? = when (this) {
        "sg.ui.audio.description" -> RoleFlagType.DESCRIBES_VIDEO
        "sg.ui.subtitle.sdh" -> RoleFlagType.CAPTION
        else -> null
    }
}
