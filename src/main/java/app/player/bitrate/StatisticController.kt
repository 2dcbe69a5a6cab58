package app.player.bitrate

import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset

/**
 * Receives playback, buffering, track and error events from the player for reporting.
 */
interface StatisticController {
    fun seek()

    fun isReady(): Boolean
    /**
     * Invoked when a MediaUrl is requested.
     * @param mediaUrl is the MediaUrl structure that was requested
     * @param getPosition supplies the playback position
     */
    fun onMediaUrlRequested(mediaUrl: MediaUrl, getPosition: () -> Long)

    fun setMediaUrlRequestTime(mediaUrlRequestTime: Long?)

    /**
     * Invoked when a new track was selected by the [BitrateLimitedTrackSelection]
     * @param videoTrack is the track selection whose selected track changed.
     */
    fun onVideoTrackChanged(videoTrack: AdaptiveTrackSelection)

    /**
     * @param sessionInitTime is the session start time
     * @param asset is the asset that we are attempting to play.
     */
    fun startSession(sessionInitTime: Long, asset: ShortAsset)

    /**
     * @param positionInMillis current playback position
     * @param isPaused flag indicating whether we are paused.
     */
    fun reportPlayback(positionInMillis: Long, isPaused: Boolean)

    fun reportProgress(progress: Long)

    /**
     * @param positionInMillis current playback position
     */
    fun reportPosition(positionInMillis: Long)

    /**
     * @param positionInMillis current playback position
     */
    fun reportBuffering(positionInMillis: Long)

    /**
     * @param positionInMillis current position
     */
    fun savePosition(positionInMillis: Long)

    fun onPlaybackEnded()

    fun showError(translatedTitle: String, errorOSD: OSDData)
}
