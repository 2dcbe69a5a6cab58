/*
 * Passes every playback state it collects straight to the activity's state handler, with no
 * filtering.
 */
package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.flow.FlowCollector
import app.playback.PlaybackState

class PlayerStateDispatcher(private val activity: PlayerActivity) : FlowCollector<PlaybackState> {
    override suspend fun emit(value: PlaybackState) {
        activity.handlePlayerState(value)
    }
}
