package callbacks

import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.player.ui.BasePlayerActivity
import app.player.controls.PlayerControls

/**
 * What the player controls' buttons and lists ask of the player screen; the toolbar's buttons are
 * those of [PlayerControls].
 */
interface ControlItemsCallback : PlayerControls {
    /** The orientation lock, switched by the rotate button. */
    fun getPlayerState(): BasePlayerActivity.OrientationLock

    fun setPlayerState(state: BasePlayerActivity.OrientationLock)

    /** Whether thumbnails are available for the seek-bar preview. */
    fun isAdPlaying(): Boolean

    /** The controls are gone, or only the metadata is shown. */
    fun setControlsGone(areControlsGone: Boolean)

    fun onExpertModeChanged(isEnabled: Boolean)

    /** The play/pause button (reported once playback is ready). */
    fun hideOverlay()

    /** Restarts playback from the start, or when [isFromPause] continues where it was paused. */
    fun onPauseChanged(isFromPause: Boolean)

    /** The restart button. */
    fun onSeekCompleted()

    /** Reloads the stream (restart mode behind the live edge). */
    fun onLayoutChanged()

    /** The live button: back to the channel's live stream. */
    fun resetControls()

    /** A channel picked in the zapper bar. */
    fun queueAsset(asset: ShortAsset)

    /** A channel focused in the zapper bar. */
    fun playAsset(asset: ShortAsset)

    /** An expert-mode asset was opened. */
    fun showAssetDetails(asset: ShortAsset)

    /** An expert-mode asset was selected. */
    fun showNextAsset(asset: ShortAsset)

    /** The audio and subtitles button: opens the track picker. */
    fun onTrackSelectionClicked()

    fun openClickUrl(clickUrl: String)

    fun seekToPosition(position: Long)

    /** Skips the ad break: resumes at [positionAfterBreak]. */
    fun resumeAfterBreak(positionAfterBreak: Long?, id: String?)

    /** Runs [block] once playback has started. */
    fun runBlock(block: () -> Unit)

    fun onPlayerReady()

    // The hooks below are not called by the controls; a screen overrides the ones it reacts to
    // (the offline player does), the others do nothing.
    fun onAdsProgressChanged() {}

    fun onAdBreakStarted() {}

    fun removeTimeListener() {}

    fun onLiveStateChanged(isEnabled: Boolean) {}

    fun onLiveEdgeChanged() {}

    fun onCastStateChanged(isEnabled: Boolean) {}
}
