/*
 * Declares the contract a playback controller fulfils, covering local ExoPlayer playback and
 * casting, plus the thumbnail and track features it takes from ThumbnailPlayer and TrackOptions.
 * Callers drive playback through the load, seek, pause and stop calls. They follow its state
 * through StateFlow getters for errors, restriction, play state, OSD data and loading. Recovery
 * paths pass a RecoverReason into the load calls, so a reload can carry the reason it was started.
 * The interface sets no call order itself, but isInitialized lets callers check readiness before
 * use.
 */
package app.cast4

import kotlinx.coroutines.flow.StateFlow

import android.content.Context

import androidx.media3.exoplayer.ExoPlayer

import accessibility.AccessibilityHelper

import app.amplitude.UserPreferences
import app.playback.PlaybackState
import app.playback2.QosTracker
import app.player.controls.ArtSize
import app.player.controls.DisplayMode
import app.player.controls.TrackOptions
import app.player.thumbnail.ThumbnailPlayer
import app.session2.SmartLibManager
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker

import direction.Direction

/**
 * Base interface for Playback Controllers.
 */
@Suppress("TooManyFunctions")
interface PlaybackController : ThumbnailPlayer, TrackOptions {

    // Properties
    val playerType: PlayerTypes
    /**
     * Nullable, so every caller must handle the case where no ExoPlayer is attached.
     */
    val player: ExoPlayer?
    val progress: Long
    val duration: Long
    val isPlaying: Boolean
    fun isTimeshiftEnabled(): Boolean
    fun isLiveStream(): Boolean

    fun hideControls()

    // Observable state
    fun observeErrorReason(): StateFlow<RecoverReason>
    fun setPlayerType(type: PlayerTypes)
    /**
     * Restriction goes in as a raw Int but comes out of observeRestriction as a PlaybackState
     * flow, so an implementation has to map the number to a state.
     */
    fun setRestriction(restriction: Int)
    fun observeRestriction(): StateFlow<PlaybackState>
    fun observeIsPlaying(): StateFlow<Boolean>
    fun observeState(): StateFlow<PlaybackState>
    fun observeOsd(): StateFlow<OSDData?>
    fun observeIsLoading() : StateFlow<Boolean>

    // Playback Control
    fun loadMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        adsCallback: SmartLibManager.AdsListener,
        recoverReason: RecoverReason? = null,
        amplitudeParamsInterface: UserPreferences? = null,
        assetData: AssetData? = null,
    )

    /**
     * Suspending counterpart of loadMediaUrl. Here the ads listener may be null, but it has no
     * default and sits after recoverReason, so a positional call must also pass recoverReason;
     * named arguments avoid this.
     */
    suspend fun loadNewMediaUrl(
        context: Context, assetMediaUrl: AssetMediaUrl,
        recoverReason: RecoverReason? = null,
        adsCallback: SmartLibManager.AdsListener?,
        amplitudeParamsInterface: UserPreferences? = null,
        assetData: AssetData? = null,
    )

    fun play2()
    fun seekBy(deltaSeek: Long)
    fun seekToPosition(position: Long)
    fun setPaused(paused: Boolean)
    fun stopPlayback()
    fun stop()
    fun reloadStream()
    fun clearError()
    fun retry()
    fun setEndTime(endTime: Long)
    fun resume()

    fun playAsset(
        asset: ShortAsset,
    )

    /**
     * Suspends, and the result is nullable, so callers must handle having no channel to move to.
     */
    suspend fun getNeighbourChannel(channelId: String, direction: Direction): ShortChannel?
    fun selectChannel(id: String?)

    fun setMuted(muted: Boolean)
    fun setFullscreen(isFullscreen: Boolean)

    /** Forbids or allows seeking forward; the players keep this flag through setFullscreen. */
    fun setDisallowFastForward(disallowFastForward: Boolean) = setFullscreen(disallowFastForward)
    fun getStopMarker(): ShortStopMarker?
    fun setViewMode(
        mode: DisplayMode,
        newPlayerSize: ArtSize
    )

    /**
     * Takes a label that is already translated, so implementations show it as given.
     */
    fun showError(translatedLabel: String, errorOSD: OSDData)
    fun getAnalytics(): QosTracker?

    // Initialization
    fun isInitialized(): Boolean
    fun onDestroy()
    fun releasePlayer()
    /**
     * The result is nullable, so callers must handle a mode for which no view data comes back.
     */
    fun createPlayerView(mode: DisplayMode): PlayerData?

    // Mirroring
    suspend fun startCasting(
        context: Context,
        asset: ShortAsset,
        stopMarker: ShortStopMarker?,
        isLive: Boolean,
        startingPoint: PlayerStartingPoint,
        playlistParam: String?,
        shouldPause: Boolean = false,
        pausePosition: Long? = null,
        preferredSubtitles: TrackPerMemberData? = null,
        preferredAudio: TrackPerMemberData? = null,
        amplitudeParamsInterface: UserPreferences? = null,
        isFav : Boolean? = null,
        assetData: AssetData? = null,
    )

    fun getCastSession(): AccessibilityHelper?
    fun stopCasting()
    fun isAudioDescriptionEnabled(): Boolean
    fun getPositionAt(position: Long): Long
    val currentExoPlayer: ExoPlayer?


    //others
    fun showControls()
    fun setPipEnabled(isPIPEnabled: Boolean)
    fun getAssetParams(): MSQAssetParams?
    fun getSeekPosition(position: Long): Long
    fun getBufferPosition(): Long
    fun getLiveOffset(): Long
    fun getEventTimelineCue(asset: ShortAsset): EventTimelineCue?
    fun setStreamProgress(streamProgress: Long)
    fun setFastForwardIntervals(ffIntervals: List<StreamInterval>?)
    fun pausePlayback()

    /**
     * Different reason of stream recovery.
     */
    enum class RecoverReason {
        // NONE is the neutral value. The load methods default recoverReason to null rather than
        // NONE, so implementations may receive either one for a plain load.
        NONE, L3_SECURITY_LEVEL, CRYPTO_KEY_NOT_AVAILABLE, PERIOD_COUNT_MISMATCH, MEDIA_CODEC_VIDEO_DECODER_EXCEPTION, BEHIND_LIVE_WINDOW_FOR_TOO_LONG, BEHIND_LIVE_WINDOW_SILENT, DASH_MANIFEST_STALE
    }
}
