/*
 * Holds an ExoPlayer with its display mode and a changeable size mode; only ArtSize.FULL counts as
 * full size.
 */
package app.cast4

import androidx.media3.exoplayer.ExoPlayer
import app.player.controls.ArtSize
import app.player.controls.DisplayMode

data class PlayerData(
    val player: ExoPlayer,
    var playerSizeMode: ArtSize,
    val playerMode: DisplayMode
) {
    val isFullSize: Boolean
        get() = playerSizeMode == ArtSize.FULL
}
