package app.norvator.tv.norvator.player.ui

import app.tracking.AnalyticsScreen
import android.content.Intent
import android.util.Log
import android.view.WindowManager
import androidx.annotation.OptIn
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.MediaUrlTimeData
import app.norvator.tv.norvator.model.player.response.hasCreditsCuePoint
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import blackout.BlackoutManager
import app.player.di.PlayerActivityInjector
import extensions.toSeriesInfo
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.player.controls.EpgChangeListener
import player.PlayerViewMode
import app.playback.PlaybackState
import di.injectors.SuggestionCallback

/**
 * Player activity responsible for showing player controls and playing content using
 * player view from [PlayerController]
 */
@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(), AnalyticsScreen,
    SuggestionCallback, EpgChangeListener {

    companion object {
        /**
         * Accessing this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var playerComponent: PlayerActivityInjector
    }

    private fun showBlackoutDialog(blackout: BlackoutInterval) {
        playerController.showControls()
        // When formatEndTime returns null, the message is translated without the end-time
        // argument.
        val dateString = formatEndTime(blackout.end)?.let {
            translator.translate("sg.ui.error.tv.blackout", it)
        } ?: translator.translate("sg.ui.error.tv.blackout")

        showOsd(
            OSDData(
                message = dateString,
                title = "sg.ui.blackout.title",
                code = "910",
                errorLevel = ErrorLevel.INFO,
                playerStatsContext = PlayerStatsContext.PLAYER
            )
        )
    }

    lateinit var blackoutRepository: BlackoutManager

    private var doWhenStreamReady: () -> Unit = {}

    private var assetInfo: CurrentAssetInfo? = null

    private var isHandleByContinueWatching: Boolean = false

    /**
     * True if playback should be restarted for this playable.
     */
    private var isRestart: Boolean = false

    private var selectTrackAnalyticsEventJob: Job? = null

    private var checkBingeWatching: (suspend () -> Unit)? = null

    private var pgOverlayOnStartPos: Long? = null

    private var recoveryAssetMediaUrl: AssetMediaUrl? = null

    private var eventWithSessionTime: Boolean = false

    private fun observeCastingState() {
        val isLoading = playerController.observeIsLoading()
        lifecycleScope.launch {
            isLoading.collect(CastingStateCollector(this@PlayerActivity))
        }
    }

    private fun resetPlayback() {
        isRestart = false
        resetAfterStreamEnd()
        resetOnPlaybackEnd()
        stopPlaybackAndClose()
        setUiLoadingState(force = true)
        playerController.stopPlayback()
        debugAdapter.resetValues()

        recoveryAssetMediaUrl = null
        blackoutRepository.reset()
        playerViewModel.resetState()
        playerControlView.resetControlsState()
        setImagePreviewLoader(null)
    }

    private fun handlePlayerState(playerState: PlaybackState) {
        when (playerState) {
            PlaybackState.IDLE -> {
                playerViewModel.startFingerprintScan()
            }

            PlaybackState.LOADING -> {
                setLoading(true)
            }

            PlaybackState.ENDED -> {
                // eventWithSessionTime is false between ENDED and the next full-size STARTED.
                // While it is false, showOsd passes "0" instead of currentPlaylist.
                eventWithSessionTime = false
                val playerViewInfo = playerController.createPlayerView(PlayerViewMode.NORMAL)
                if (playerViewInfo != null && playerViewInfo.isFullSize()) {
                    val continueFrom = recoveryAssetMediaUrl?.mediaUrl?.continueFrom
                    val mediaUrlData = recoveryAssetMediaUrl
                    val asset = assetInfo?.asset

                    // Reload the stream from the recovery media url, otherwise refresh the playback state
                    val reloadJob = if (continueFrom != null && mediaUrlData != null && asset != null) {
                        lifecycleScope.launch {
                            playerViewModel.fetchMediaUrlTimeData(asset)?.let { result ->
                                playerViewModel.loadMediaUrl(
                                    asset = asset,
                                    data = result,
                                    startingPoint = mediaUrlData.startedFrom,
                                    isExpertMode = false
                                )
                            } ?: refreshPlaybackState()
                        }
                    } else {
                        null
                    }
                    // A null job means continueFrom, the recovery media URL or the asset was
                    // missing. When a reload is launched, it calls refreshPlaybackState() itself
                    // if fetching time data returns null, so the refresh here runs only when no
                    // reload was launched.
                    if (reloadJob == null) {
                        refreshPlaybackState()
                    }
                }
            }

            PlaybackState.STARTED -> {
                setLoading(false)
                // The pending action runs only on the first STARTED after it was set and is then
                // replaced with a no-op, so a later STARTED does not repeat it.
                doWhenStreamReady()
                doWhenStreamReady = {}
                val playerViewInfo = playerController.createPlayerView(PlayerViewMode.NORMAL)
                if (playerViewInfo != null && playerViewInfo.isFullSize()) {

                    // Keep screen on while playing
                    if (isInitialStart) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        consumeInitialStart()
                    }
                    if (isSwitchContent) {
                        isHandleByContinueWatching = false

                        // Channel playback records the current wall-clock time. Other content
                        // records the player's progress position.
                        pgOverlayOnStartPos =
                            if (recoveryAssetMediaUrl?.let { isChannelPlayback(it.asset, it.isRestart) } == true)
                                now
                            else
                                playerController.progress

                        isSwitchContent = false
                    }

                    refreshTracks()
                    playerViewModel.startFingerprintIfMediaPresent()
                    eventWithSessionTime = true
                }
            }
        }

    }


    private fun observeSelectedTrack() {
        // The previous collector is cancelled first, so repeated calls do not stack collectors on
        // onSelectedFlow.
        selectTrackAnalyticsEventJob?.cancel()

        selectTrackAnalyticsEventJob = lifecycleScope.launch {
            trackSelectionView.onSelectedFlow.collect(TrackSelectionCollector(this@PlayerActivity))
        }

    }

    private fun showOsd(data: OSDData) {
        lifecycleScope.launch {
            // The OSD appears 200 ms after this call returns, on the lifecycle scope. It is
            // dropped if the scope is cancelled first.
            delay(200)

            playerControlView.setControlsVisibility(false)

            // Dialogs are never shown in picture-in-picture. An OSD that closes the activity
            // broadcasts "pip_close" instead, and any other OSD is only logged.
            if (data.closeActivity && isInPictureInPictureMode) {
                sendBroadcast(Intent("pip_close"))
            } else if (isInPictureInPictureMode) {
                Log.e("player", "Showing dialog inside PIP is not allowed")
            } else {
                errorHandler?.handleError(
                    data,
                    currentPlayingAssetData,
                    if (eventWithSessionTime) currentPlaylist else "0"
                )
            }
        }
    }


    private fun observePlaybackEvents() {

        // observe next asset suggestions state
        lifecycleScope.launch {
            playerViewModel.suggestionStateFlow.collect(NextAssetsCollector(this@PlayerActivity))
        }

    }

    private fun restoreRecoveryCue() {
        recoveryAssetMediaUrl?.let {
            val asset = it.asset
            // The previous timeline cue is added only when the recovery media URL has no credits
            // cue point of its own.
            if (!it.mediaUrl.hasCreditsCuePoint()) {
                playerController.getEventTimelineCue(asset)?.let { prevEndMarker ->
                    playerControlView.addTimelineCue(prevEndMarker)
                }
            }
        }
    }


    private suspend fun startPlayback(
        asset: ShortAsset,
        data: MediaUrlTimeData?,
        playlistParam: String?,
        initialPositionMs: Long?,
        isRestart: Boolean,
        isPaused: Boolean,
        startingPoint: PlayerStartingPoint?,
        isExpertMode: Boolean
    ) {

        playerView.player = playerController.player
        updateUiAssetInfo(asset)
        isSwitchContent = true

        showAgeRating(asset)

        // This check runs once, because it clears itself after running. It reads
        // recoveryAssetMediaUrl when it is invoked, not when it is created, and resetPlayback()
        // below sets that field to null. Binge watching is skipped when a continueFrom point
        // exists or when the asset is a trailer.
        checkBingeWatching = {
            val continueFrom = recoveryAssetMediaUrl?.mediaUrl?.continueFrom

            if (continueFrom == null && asset !is ShortTrailer) {
                playerViewModel.loadBingeWatching(
                    asset.id,
                    asset.toSeriesInfo(),
                    playlistParam
                )
            }

            checkBingeWatching = null
        }

        resetPlayback()
        // resetPlayback() sets isRestart to false, so the caller's value has to be assigned after
        // that call or it is lost.
        this.isRestart = isRestart
        playerViewModel.stopFingerprintScan()
        playerController.playAsset(asset = asset)

        // For a channel, the title of the programme airing now is shown, falling back to the
        // channel title.
        val title = if (asset is ShortChannel) asset.now?.title ?: asset.title else asset.title
        playerDesc.text = title

        playerViewModel.loadMediaUrl(
            asset = asset,
            data = data,
            isRestart = isRestart,
            startPosition = initialPositionMs,
            isPaused = isPaused,
            startingPoint = startingPoint,
            isExpertMode = isExpertMode
        )
    }
}
