package app.norvator.tv.norvator.player.ui

import analytics.TrackedScreen
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.os.Bundle
import android.view.KeyEvent
import android.view.View
import android.view.accessibility.CaptioningManager
import androidx.annotation.OptIn
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.getBackgroundImage
import app.norvator.tv.norvator.model.tvapi.now
import app.navbar.AuthenticationFlow
import blackout.BlackoutManager
import cast.CastDialogFragment
import cast.ResultHolder
import app.config.AppPreferences
import app.config.isSeries
import controls.PlayerControlsListener
import app.ui.common.StatsAdapter
import app.player.di.DaggerPlayerComponent
import app.player.di.PlayerActivityInjector
import app.player.di.PlayerModule2
import app.player.di.PlayerSessionFactory
import app.player.di.TvApiModule
import app.deeplink.isPhonePortrait
import epg.ChangeEpgForChannelWatcher
import events.PlayerEventsListener
import extensions.findDisplayTitle
import extensions.findOwnerName
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import app.cast2.CastMenuFactory
import app.norvaren.PinAction
import app.di2.Translator

@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(), TrackedScreen, PlayerControlsListener, PlayerEventsListener {

    companion object {
        lateinit var playerComponent: PlayerActivityInjector
    }

    // fields
    lateinit var appSettings: AppPreferences
    private var assetInfo: CurrentAssetInfo? = null
    lateinit var logOutEvent: AuthenticationFlow
    lateinit var mirrorHandler: CastMenuFactory
    lateinit var audioManager: AudioManager
    private var episode: ShortAsset? = null
    private var hasSetupSkipCreditsBeenCalled: Boolean = false
    private val orientation = MutableStateFlow(0)
    private var pgOverlayOnStartPos: Long? = null
    private var recoveryAssetMediaUrl: AssetMediaUrl? = null
    lateinit var changeEpgForChannelWatcher: ChangeEpgForChannelWatcher
    private var captioningManager: CaptioningManager? = null
    lateinit var castDialog: CastDialogFragment
    lateinit var debugAdapter: StatsAdapter
    lateinit var blackoutsManager: BlackoutManager
    private var shouldHandleByContinueWatching = false
    private var showCreditsTillTheEnd: Boolean = false
    private var currentPlayingAssetData: AssetData? = null

    override fun showTimeInfo(translator: Translator, duration: SourceOfDuration?, seconds: Int?, callback: () -> Unit) {
        // The flag is set before the coroutine starts, so a second call made while awaiting player
        // readiness is ignored. Only onCountdownCompleted clears it. That includes the case where
        // canShowSkipCredits() fails.
        if (hasSetupSkipCreditsBeenCalled) return

        showCreditsTillTheEnd = false

        hasSetupSkipCreditsBeenCalled = true

        lifecycleScope.launch {
            awaitPlayerReady()

            if (!canShowSkipCredits()) return@launch

            playerControlView.hideControlsAnimated(false)

            skipCreditsView.visibility = View.VISIBLE
            applyStreamDuration(translator, duration, seconds, callback)
            applyTranslator(translator)
        }
    }

    override fun onSecondsLeft(countdownInSeconds: Int) {
        // While suggestions are visible the countdown is passed as null instead of the remaining
        // seconds.
        val bingeWatchCounter = if (isSuggestionVisible()) null else countdownInSeconds
        updateBingeWatchingCountdown(bingeWatchCounter)
    }


    override fun on10SecBackward(withAnimation: Boolean) {
        if (!isCurrentAssetChannel() && !playerControlView.isAdsVisible()) {
            playbackTracker.eventInit()
            val assetLabel = currentPlayingAssetData?.findDisplayTitle()
            if (withAnimation) {
                eventTracker.trackSeekGesture("rwd", assetLabel)
            } else {
                eventTracker.trackButtonClick("player_button_rwd", assetLabel)
            }
            super.on10SecBackward(withAnimation)
        }
    }

    override fun seekBy(seek: Long) {
        playerController.seekBy(seek)
    }

    override val isPlaying: Boolean
        get() = playerController.isPlaying

    override fun onPauseChanged(isFromPause: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            stopPlaybackFromStatic()
        }
        changeEpgForChannelWatcher.clearChannel()
        // Only a resume from pause continues from elapsedSinceStart. Any other restart passes 0.
        val within = if (isFromPause) elapsedSinceStart else 0L
        currentAsset?.let { asset ->
            restartEpgUpdater.setInitialEpg(asset)

            playbackTracker.eventPageDisplayed(getTrackedName())
            playAssetFrom(
                asset,
                PlayerStartingPoint.MANUAL,
                assetInfo?.playlist,
                within,
                toAutoPlay = true,
                isFromPause = isFromPause
            )
        }
    }

    override fun showAssetDetails(asset: ShortAsset) {
        playAsset2(asset)
        expertModeDesc.text = asset.title
        showImageOverlay(true, asset.images.getBackgroundImage()?.url)
        applyViewData(expertModeViewData, playerViewData)

        expertModeView.visibility = View.INVISIBLE
        expertModeViewContainer.visibility = View.VISIBLE
        playerControlView.visibility = View.GONE
    }

    override fun showNextAsset() {
        // The stored episode takes precedence over the asset from assetInfo.
        val asset = episode ?: assetInfo?.asset
        asset?.let {
            var seriesTitle: String? = null
            // For a series asset, the series' own title is preferred over the episode's
            // seriesTitle.
            if (assetInfo?.asset?.isSeries() == true) {
                seriesTitle = assetInfo?.asset?.title ?: (it as? EpisodeAsset)?.seriesTitle
            } else {
                seriesTitle = (it as? EpisodeAsset)?.seriesTitle
            }
            playbackTracker.eventAssetInfoViewed(
                it.title,
                it.findOwnerName(),
                seriesTitle
            )
        }
    }

    override fun onCountdownCompleted() {
        // Re-arms showTimeInfo for the next credits segment.
        hasSetupSkipCreditsBeenCalled = false
        setControlsEnabled()
    }

    fun syncPlayerControlsAndTracks() {
        trackSelectionView.setTracks(playerController.trackGroups, trackSelectionCallback)
        trackSelectionView.setActiveTracks(playerController.tracks)
        playerControlView.canSetTimeShifted = playerController.isLiveTv()
    }

    override fun onBackPressed() {
        // Tracking happens before super, because super.onBackPressed() may finish the activity.
        trackPlayerClose()
        super.onBackPressed()
        closeActivity()
    }

    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientation.value = newConfig.orientation
        applySubtitleTextSize()
    }

    /**
     * Injection must run before any lateinit field is used below, such as
     * changeEpgForChannelWatcher. playerComponent lives in the companion object, so each onCreate
     * replaces the shared component.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        playerComponent =
            DaggerPlayerComponent.builder()
                .engagementStats(ExApplication.Companion.engagementStats)
                .sessionFactory(PlayerSessionFactory(this))
                .resultHolder(ResultHolder(this))
                .playerModule(PlayerModule2(this))
                .tvApiModule(TvApiModule())
                .build()

        playerComponent.inject(this)

        bindViews()

        initFingerprintOverlay2()
        initErrorHandler()
        registerLogActionListener()
        // This is paired with removeObserver in onDestroy. Skipping either side leaves the watcher
        // observing process lifecycle.
        ProcessLifecycleOwner.get().lifecycle.addObserver(changeEpgForChannelWatcher)
        playerViewModel.subscribeNetworkListener()
        observeAssetFlow()
        registerCaptioningListener()

        handleLaunchIntent(intent)
    }

    override fun onDestroy() {
        super.onDestroy()
        captioningManager?.removeCaptioningChangeListener(captioningChangeListener)
        blackoutsManager.stop()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(changeEpgForChannelWatcher)
        playerViewModel.unregisterNetworkListener()
        val castState = playerViewModel.castState.value
        // A null cast state counts as not connected. Controls are synced back only when no cast
        // session is connected.
        if (castState == null || !castState.isConnected()) {
            syncPlayerControls()
        }
        playerController.showControls()
        playerController.onDestroy()
        mirrorHandler.release()
    }

    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            // Volume keys still fall through to super, so the system volume change is kept. The
            // controls are only reset.
            KeyEvent.KEYCODE_VOLUME_UP -> {
                adjustVolumeAndResetControls()
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                adjustVolumeAndResetControls()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        handleLaunchIntent(newIntent)
    }

    override fun onPause() {
        mirrorHandler.onStop()
        // In picture-in-picture the activity is paused but still visible, so playback continues.
        if (!isInPictureInPictureMode) {
            playerController.pausePlayback()
        }

        playerViewModel.startFingerprintScan()
        super.onPause()
    }

    override fun onResume() {
        super.onResume()
        setupSystemUi()
        if (!isInitialStart()) {
            clearInitialStart()
        }
        mirrorHandler.onStart()

        // Retries only when the controller is not initialized and the controls report nothing
        // playing.
        if (!playerController.alreadyInitialized2() && !playerControlView.isPlaying()) {
            playerController.retry()
        }
    }

    override fun onStart() {
        super.onStart()
        // This is paired with the removal in onStop, so the cast handler only notifies while the
        // activity is started.
        mirrorHandler.addPlayerChangeListener(playerChangeListener)
        mirrorHandler.setStreamTypeProvider {
            streamType
        }
    }

    override fun onStop() {
        super.onStop()
        mirrorHandler.removePlayerChangeListener(playerChangeListener)
        mirrorHandler.resetStreamType()
    }

    override fun on10SecForward(withAnimation: Boolean) {
        if (!isCurrentAssetChannel() && !playerControlView.isAdsVisible()) {
            playbackTracker.eventInit()
            val assetLabel = currentPlayingAssetData?.findDisplayTitle()
            if (withAnimation) {
                eventTracker.trackSeekGesture("fwd", assetLabel)
            } else {
                eventTracker.trackButtonClick("player_button_fwd", assetLabel)
            }
            // Unlike backward seeking, the forward animation plays only when forward seeking is
            // enabled on the controls.
            super.on10SecForward(playerControlView.isSeekForwardEnabled && withAnimation)
        }
    }

    override fun onEpgChanged(epg: ShortAsset, isRestart: Boolean) {
        lifecycleScope.launch {
            val hasPin = playerViewModel.checkNorvaRen(epg)
            if (hasPin) {
                // Only restarts pause before the PIN prompt. After verification, playback is
                // retried and then the new EPG entry is applied.
                if (isRestart) playerController.pausePlayback()
                norvaRenContract.launch(
                    createPinRequestForActivity2(PinAction.VERIFY) {
                        verify2(epg, it) {
                            playerController.retry()
                            applyCurrentAsset(epg, isRestart)
                        }
                    }
                )
            } else {
                applyCurrentAsset(epg, isRestart)
            }
        }
    }

    override fun showOsdMirrorBlock() {
        showOsd(
            OSDData(
                title = "sg.ui.player.mirror_block",
                isTitleResource = false,
                isDismissible = false,
            )
        )
    }

    override fun queueAsset(asset: ShortAsset) {
        // The EPG is cleared synchronously, before the channel is resolved asynchronously.
        restartEpgUpdater.clearEpg()
        lifecycleScope.launch {
            resolveChannel(asset)
        }
    }

    override fun onBufferingEnded() {
        castDialog.showAtParent(playerView)
    }

    override fun onSeekCompleted() {
        currentPlayingAssetData?.let { data ->
            eventTracker.eventPlayerExtendedData("player_button_restart", data)
        }
    }

    override fun onLayoutChanged() {
        playerController.reloadStream()
    }

    override fun seekToPosition(position: Long) {
        playerController.seekToPosition(position)
    }

    override fun onProgressUpdate(progress: Long) {
        super.onProgressUpdate(progress)
        changeEpgForChannelWatcher.checkEndedAsset()
        // When continue-watching owns the position, timeline updates stop and restartEpgUpdater
        // receives no positions.
        if (shouldHandleByContinueWatching) {
            stopTimelineUpdates()
        } else {
            restartEpgUpdater.onPositionChanged(playerController.duration, progress)
        }
    }

    override fun onSuggestionsEmpty() {
        if (!isSuggestionVisible()) {
            resetSuggestionFlags()
            bingeWatchingView.hide()
            updateBingeWatchingCountdown()
        }
    }

    override fun getExtraParams(): Map<String, String> {
        return super.getExtraParams()
    }


    override fun switchExpertModeCollection(isEnabled: Boolean, isOnOrientationChange: Boolean): Boolean {
        // The return value is the resulting expert-mode state. It is false when a controls
        // collection forces the dialog instead. Orientation changes skip the dialog.
        return if (playerControlView.hasControlsCollection() && isEnabled && !isOnOrientationChange) {
            showExpertModeDialog()
            false
        } else {
            playerControlView.setExpertModeTabs(isEnabled)

            // The live TV sheet stays visible outside phone portrait even when expert mode is off.
            val showSheet = isEnabled || !isPhonePortrait()
            playerControlView.setLiveTvSheetVisible(showSheet)
            playerControlView.applyExpertElevation(isEnabled)
            isEnabled
        }
    }

    /**
     * Runs on every progress tick. Once pgOverlayOnStartPos is set, the rating overlay ends when
     * playback reaches the position for one second past it. For example, a start of 5000 is
     * checked against getPositionAt(6000).
     */
    override fun onStreamProgress(currentStreamProgress: Long) {
        pgOverlayOnStartPos?.let { pos ->
            val positionAt =
                playerController.getPositionAt(pos + 1000L)

            // Channel playback of the recovery URL compares against now rather than stream
            // progress. Any other case, including a null recoveryAssetMediaUrl, uses
            // currentStreamProgress.
            val newPosition =
                if (recoveryAssetMediaUrl?.let { amu ->
                        isChannelPlayback(amu.asset, amu.isRestart)
                    } == true) now
                else currentStreamProgress

            if (newPosition >= positionAt) {
                // The start position is cleared before the callback, so onRatingTimerFinished
                // fires only once per start position.
                pgOverlayOnStartPos = null
                this.onRatingTimerFinished()
            }
        }

        // Stored on every call, whether or not a rating overlay is pending.
        playerController.streamProgress = currentStreamProgress
    }

    override fun getTrackedName(): String = super.getTrackedName()

    override fun onEpgStateChanged(asset: ShortAsset) {
        // The EPG is cleared synchronously, before the channel is refreshed asynchronously.
        restartEpgUpdater.clearEpg()
        lifecycleScope.launch {
            refreshChannel(asset)
        }
    }

    // region Listeners
    private val trackSelectionCallback: TrackSelectionCallback = object : TrackSelectionCallback {
        override fun onShowSubtitle(title: String?, preamble: String?) {
            trackSelectionView.updateShownSubtitle(title, preamble)
        }
    }

    private val playerChangeListener: (PlayerTypes) -> Unit = { _ ->
        expertModeView.visibility = View.GONE
    }

    private val captioningChangeListener = object :
        CaptioningManager.CaptioningChangeListener() {
        override fun onFontScaleChanged(fontScale: Float) {
            applySubtitleTextSize()
        }
    }
    // endregion
}
