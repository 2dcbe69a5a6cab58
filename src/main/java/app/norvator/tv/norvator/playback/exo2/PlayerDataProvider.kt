package app.norvator.tv.norvator.playback.exo2

import androidx.media3.common.util.UnstableApi
import app.cast4.PlayerCreator

/**
 * Holds what the main player of a screen is built from; the playback controller creates (and
 * recreates) its ExoPlayer from it.
 */
@UnstableApi
class PlayerDataProvider(private val playerCreator: PlayerCreator) {
    fun playerData(): PlayerCreator = playerCreator
}
