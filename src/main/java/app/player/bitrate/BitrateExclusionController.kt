/*
 * Keeps a growing list of formats and treats a format as excluded when any listed format shares
 * its bitrate.
 */
package app.player.bitrate

import androidx.media3.common.Format
import androidx.media3.common.util.UnstableApi
import java.util.ArrayList

@UnstableApi
class BitrateExclusionController {

    private val excludedFormats = ArrayList<Format>()

    fun isExcluded(selectedFormat: Format): Boolean {
        if (excludedFormats.isEmpty()) return false
        return excludedFormats.any { it.bitrate == selectedFormat.bitrate }
    }

    fun exclude(excludedFormat: Format) {
        excludedFormats.add(excludedFormat)
    }
}
