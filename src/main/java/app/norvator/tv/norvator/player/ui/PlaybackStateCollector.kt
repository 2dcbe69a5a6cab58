/*
 * Maps each playback state from a flow onto the activity's expert mode views. Loading shows the
 * progress bar, started reveals the expert view and hides the bar, ended hands both view data
 * objects back to the activity, and any other state is ignored.
 */
package app.norvator.tv.norvator.player.ui

import android.view.View
import kotlinx.coroutines.flow.FlowCollector
import app.player.controls.ArtSize
import app.playback.PlaybackState

class PlaybackStateCollector(private val activity: PlayerActivity) : FlowCollector<PlaybackState> {
    override suspend fun emit(playbackState: PlaybackState) {
        when (playbackState) {
            PlaybackState.LOADING -> {
                activity.expertModeProgressBar.visibility = View.VISIBLE
            }
            PlaybackState.STARTED -> {
                activity.expertModeView.visibility = View.VISIBLE
                activity.expertModeProgressBar.visibility = View.GONE
                // createPlayerView may return null; the size comparison then fails and the
                // description is hidden.
                val viewController = activity.playerController.createPlayerView(activity.expertModeViewData.mode)
                // the description is only shown for the large player size
                activity.expertModeDesc.visibility =
                        if (viewController?.playerSizeMode == ArtSize.LARGE) View.VISIBLE else View.GONE
            }
            PlaybackState.ENDED -> {
                activity.handleViewDataChange(activity.playerViewData, activity.expertModeViewData)
            }
            else -> Unit
        }
    }
}
