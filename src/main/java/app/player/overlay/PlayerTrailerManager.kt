package app.player.overlay

import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.player.response.MediaUrl
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * The details header's trailer player and what it reports: its playback state (for the play and
 * pause icon), the trailer's media URL (null: there is none), its errors, and its pauses.
 */
class PlayerTrailerManager(val player: ExoPlayer) {

    private val _playIcon = MutableStateFlow(player.playbackState)
    val playIcon: Flow<Int> = _playIcon

    private val _murl = MutableSharedFlow<MediaUrl?>(replay = 1)
    val murl: Flow<MediaUrl?> = _murl

    private val _playbackError = MutableSharedFlow<PlaybackException>(extraBufferCapacity = 1)
    val playbackError: Flow<PlaybackException> = _playbackError

    private val _pauseState = MutableSharedFlow<Boolean>(extraBufferCapacity = 1)
    val pauseState: Flow<Boolean> = _pauseState

    init {
        player.addListener(object : Player.Listener {
            override fun onPlaybackStateChanged(playbackState: Int) {
                _playIcon.value = playbackState
            }

            override fun onPlayerError(error: PlaybackException) {
                _playbackError.tryEmit(error)
            }

            override fun onIsPlayingChanged(isPlaying: Boolean) {
                if (!isPlaying && player.playbackState == Player.STATE_READY) _pauseState.tryEmit(true)
            }
        })
    }

    /** The trailer to play, or null when the asset has none. */
    fun setMediaUrl(mediaUrl: MediaUrl?) {
        _murl.tryEmit(mediaUrl)
    }

    fun togglePlayPause() {
        if (player.isPlaying) player.pause() else player.play()
    }
}
