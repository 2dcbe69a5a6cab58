/*
 * Links audio MIME types to the names shown for them and checks them against the device's codec
 * list. findCodecNames keeps the names of entries whose type some codec supports, and
 * hasDolbyDecoder reports whether any codec lists the E-AC-3 or AC-4 type.
 */
package app.media.tracks2

import android.media.MediaCodecInfo
import android.media.MediaCodecList

@Suppress("EnumEntryName")
enum class AudioCodecType(val type: String, val nameOfCodec: String) {

    DOLBY_ATMOS_MUSIC("audio/ac4", "DolbyAtmos"),
    DOLBY_DIGITAL_PLUS("audio/eac3", "DolbyDigitalPlus"),
    DOLBY_DIGITAL("audio/ac3", "DolbyDigital"),
    STEREO_AUDIO_MPEG("audio/mpeg", "Stereo"),
    STEREO_AUDIO_AAC("audio/mp4a-latm", "Stereo"),
    STEREO_AUDIO_VORBIS("audio/vorbis", "Stereo"),
    STEREO_AUDIO_OPUS("audio/opus", "Stereo"),
    STEREO_AUDIO_RAW("audio/raw", "Stereo");

    companion object {
        fun findCodecNames(): List<String>? {
            val codecTypes = MediaCodecList(MediaCodecList.ALL_CODECS).codecInfos.flatMap {
                it.supportedTypes.toList()
            }.distinct()
            // Names are made distinct, so AAC and Opus both present give one "Stereo"; with no
            // match the result is null, not an empty list.
            return values().filter { it.type in codecTypes }.map { it.nameOfCodec }.distinct().ifEmpty { null }
        }

        fun hasDolbyDecoder(): Boolean = (0 until MediaCodecList.getCodecCount())
            .any {
                val info = MediaCodecList.getCodecInfoAt(it)
                info.supportedTypes.any { type -> type == DOLBY_DIGITAL_PLUS.type || type == DOLBY_ATMOS_MUSIC.type }
            }
    }

}
