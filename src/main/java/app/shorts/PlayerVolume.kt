/*
 * Mutes or unmutes an ExoPlayer by setting its volume to 0 or 1.
 */
package app.shorts

import androidx.media3.exoplayer.ExoPlayer

internal fun ExoPlayer.setPlayerMuted(muteEnabled: Boolean) {
    volume = when (muteEnabled) {
        true -> 0f
        else -> 1f
    }
}
