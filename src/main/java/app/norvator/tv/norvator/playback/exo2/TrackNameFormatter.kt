/*
 * Turns a media3 Format into a player track label by first inferring its track type and then
 * building parts for that type. Video tracks get a resolution or bitrate label. Audio tracks join
 * the language with optional channel layout and bitrate through a localized list string. Other
 * types show only the language. Four special ISO codes go through the injected translator, and
 * other tags are shown in the preferred locale's language.
 */
package app.norvator.tv.norvator.playback.exo2

import kotlinx.coroutines.flow.StateFlow
import android.content.res.Resources
import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MimeTypes
import androidx.media3.common.util.UnstableApi
import androidx.media3.ui.R
import androidx.media3.ui.TrackNameProvider
import app.di2.Translator
import app.language2.toLocale
import app.norvator.tv.norvator.ExApplication
import java.util.Locale
import javax.inject.Inject

/**
 * Names tracks for the player UI. With [showQuality] audio tracks also show channel layout and bitrate,
 * and video tracks are shown by resolution instead of bitrate.
 */
@UnstableApi
class TrackNameFormatter(
    private val resources: Resources,
    private val showQuality: Boolean,
) : TrackNameProvider {

    /**
     * The lateinit fields below have no initializers, so values injected here are not overwritten
     * when construction continues.
     */
    init {
        ExApplication.component.inject(this)
    }

    @Inject
    lateinit var prefferedLocale: StateFlow<Locale>

    @Inject
    lateinit var translator: Translator

    override fun getTrackName(format: Format): String = describeTrack(format)

    // === Language formatting ===

    private fun formatLanguage(format: Format): String = translateLanguage(format.language)

    /**
     * Gives the language part of the parsed tag. A null format or null language gives the
     * unknown-track text, and an unparsable tag is returned as is.
     */
    fun languageCode(format: Format?): String {
        val tag = format?.language ?: return resources.getString(R.string.exo_track_unknown)
        val locale = tag.toLocale() ?: return tag
        return locale.language ?: tag
    }

    fun translateLanguage(languageTag: String?): String {
        if (languageTag.isNullOrBlank()) return ""
        // Whitespace is stripped only to match the special codes, so " mul " matches "mul".
        // displayLanguage still gets the original tag.
        val stripped = languageTag.replace(Regex("\\s"), "")
        val key = when (stripped) {
            "mul" -> "sg.ui.iso.mul"
            "und" -> "sg.ui.iso.und"
            "mis" -> "sg.ui.iso.mis"
            "qaa" -> "sg.ui.iso.qaa"
            else -> null
        }
        // A null translation falls through to the locale display name.
        if (key != null) {
            val translated = translator.translateArgs(key)
            if (translated != null) return translated
        }
        return displayLanguage(languageTag)
    }

    // Language name shown in the user's preferred locale, or empty when the tag is not a known locale.
    private fun displayLanguage(language: String?): String {
        if (language == null) return ""
        val locale = language.toLocale() ?: return ""
        // Reads the preferred locale at call time, so labels follow later locale changes.
        return locale.getDisplayLanguage(prefferedLocale.value) ?: ""
    }

    // === Channel, bitrate and resolution ===

    private fun describeChannels(format: Format): String {
        val count = format.channelCount
        // An absent or non-positive count yields "", which joinNonEmpty then drops.
        if (count == Format.NO_VALUE || count < 1) return ""
        return when (count) {
            1 -> resources.getString(R.string.exo_track_mono)
            2 -> resources.getString(R.string.exo_track_stereo)
            // 6 and 7 channels both count as 5.1. Counts 3 to 5 and above 8 get the generic
            // surround text.
            6, 7 -> resources.getString(R.string.exo_track_surround_5_point_1)
            8 -> resources.getString(R.string.exo_track_surround_7_point_1)
            else -> resources.getString(R.string.exo_track_surround)
        }
    }

    /**
     * Converts bits per second to Mbit with one decimal, so 2_500_000 gives "2.5Mbit". Locale.US
     * keeps the decimal point.
     */
    private fun describeBitrate(format: Format): String =
        if (format.bitrate == Format.NO_VALUE) "" else String.format(Locale.US, "%.1fMbit", format.bitrate.toFloat() / 1_000_000)

    /**
     * Needs both dimensions but shows only the height, so 1920x1080 gives "1080p".
     */
    private fun describeResolution(format: Format): String =
        if (format.width == Format.NO_VALUE || format.height == Format.NO_VALUE) "" else "${format.height}p"

    /**
     * Folds parts left to right, skipping empty ones. "English", "Stereo", "" nests as
     * list(English, Stereo), and all-empty input gives "".
     */
    private fun joinNonEmpty(vararg parts: String): String {
        var joined = ""
        for (part in parts) {
            if (part.isEmpty()) continue
            joined = if (joined.isEmpty()) part else resources.getString(R.string.exo_item_list, joined, part)
        }
        return joined
    }

    private fun trackTypeOf(format: Format): Int {
        // A null sample MIME type returns unknown at once and skips the inference below.
        var trackType = MimeTypes.getTrackType(format.sampleMimeType ?: return C.TRACK_TYPE_UNKNOWN)
        // Inference order is codecs first, then dimensions, then channel count or sample rate.
        if (trackType == C.TRACK_TYPE_UNKNOWN) {
            if (MimeTypes.getVideoMediaMimeType(format.codecs) != null) {
                trackType = C.TRACK_TYPE_VIDEO
            } else if (MimeTypes.getAudioMediaMimeType(format.codecs) != null) {
                trackType = C.TRACK_TYPE_AUDIO
            } else if (format.width != Format.NO_VALUE || format.height != Format.NO_VALUE) {
                trackType = C.TRACK_TYPE_VIDEO
            } else if (format.channelCount != Format.NO_VALUE || format.sampleRate != Format.NO_VALUE) {
                trackType = C.TRACK_TYPE_AUDIO
            }
        }
        return trackType
    }

    /** Builds the display name of [format] by its track type; falls back to the unknown-track text. */
    fun describeTrack(format: Format?): String {
        if (format == null) return resources.getString(R.string.exo_track_unknown)
        val name = when (trackTypeOf(format)) {
            C.TRACK_TYPE_VIDEO -> {
                if (showQuality) describeResolution(format) else describeBitrate(format)
            }
            C.TRACK_TYPE_AUDIO -> {
                joinNonEmpty(
                    formatLanguage(format),
                    if (showQuality) describeChannels(format) else "",
                    if (showQuality) describeBitrate(format) else "",
                )
            }
            else -> formatLanguage(format)
        }
        // Any empty label, such as a video track with no bitrate, falls back to the unknown-track
        // text.
        return name.ifEmpty { resources.getString(R.string.exo_track_unknown) }
    }
}
