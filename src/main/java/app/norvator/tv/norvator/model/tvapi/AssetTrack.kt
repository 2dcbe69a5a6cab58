/*
 * Serializable track flags, with an audio quality enum parsed from its string code.
 */
package app.norvator.tv.norvator.model.tvapi

import java.io.Serializable

data class AssetTrack(
    val audioQuality: AssetTrackAudioQuality?,
    val original: Boolean?,
    val dubbed: Boolean?,
    val audioDescription: Boolean?,
    val subtitlePurpose: String?
) : Serializable {

    enum class AssetTrackAudioQuality(val type: String) {
        DOLBY_ATMOS("DolbyAtmos"),
        DOLBY_DIGITAL("DolbyDigital"),
        STEREO("Stereo"),
        MONO("MONO"),
    }

    companion object {
        const val assetTrackSubtitlePurpose = "SDH"

        /**
         * Returns null for a null or unrecognised code; matching is exact and case-sensitive, so
         * 'stereo' finds nothing.
         */
        fun parseAssetTrackAudioQuality(type: String?): AssetTrackAudioQuality? {
            return AssetTrackAudioQuality.values().firstOrNull { it.type == type }
        }
    }
}
