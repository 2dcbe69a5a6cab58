/*
 * Listens for timeline changes and seeks to 30 s before the end of the window when the live offset
 * has turned negative and the current URL passes shouldApplySeekWorkaround. The seekMade flag
 * limits this to one seek, and it re-arms only when the live offset becomes unset.
 */
package app.player.di

import androidx.media3.common.C
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import kotlinx.coroutines.flow.StateFlow
import java.util.concurrent.TimeUnit

class SeekWorkaroundListener(
    private val player: ExoPlayer,
    private val mediaUrl: StateFlow<AssetMediaUrl>
) :
    Player.Listener {
    private var seekMade = false


    // The workaround is currently disabled for every media URL.
    private fun AssetMediaUrl.shouldApplySeekWorkaround(): Boolean {
        return false
    }

    override fun onTimelineChanged(timeline: Timeline, reason: Int) {
        if (player.currentLiveOffset == C.TIME_UNSET) {
            seekMade = false
            return
        }
        // Example: with a duration of 600000 ms, the seek goes to 570000 ms.
        if (!seekMade && player.currentLiveOffset < 0 && mediaUrl.value.shouldApplySeekWorkaround()) {
            seekMade = true
            player.seekTo(player.duration - OFFSET)
        }
    }


    companion object {
        private val OFFSET = TimeUnit.SECONDS.toMillis(30)
    }
}
