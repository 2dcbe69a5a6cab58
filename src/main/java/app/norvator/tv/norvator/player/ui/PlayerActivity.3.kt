package app.norvator.tv.norvator.player.ui

import app.tracking.AnalyticsScreen
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.OptIn
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.player.response.hasCreditsCuePoint
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.player.di.PlayerActivityInjector
import kotlinx.coroutines.launch
import app.norvaren.PinContractData
import app.cast4.PlaybackController
import app.player.controls.ArtSize
import app.player.controls.EpgChangeListener
import di.injectors.SuggestionCallback
import app.webview.CustomTabsContract

@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(), AnalyticsScreen, SuggestionCallback, EpgChangeListener {

    /**
     * This must be assigned before first access, or reading it throws
     * UninitializedPropertyAccessException.
     */
    companion object {
        lateinit var playerComponent: PlayerActivityInjector
    }

    lateinit var playerController: PlaybackController

    private var assetDataForNextContent: AssetData? = null
    private var assetInfo: CurrentAssetInfo? = null
    private var hasSetupSkipCreditsBeenCalled = false
    private var innerWebViewEnabled = false
    private var recoveryAssetMediaUrl: AssetMediaUrl? = null
    private var shouldHandleByContinueWatching = false
    private var shouldNotAskForPinWhileWatchingSeries = false
    private var shouldShowBingeWatching = false
    private var shouldShowSuggestion = false
    private val pinContract: ActivityResultLauncher<PinContractData>
    private val webViewContract: ActivityResultLauncher<CustomTabsContract.Params> =
        registerForActivityResult(CustomTabsContract()) { resultCode ->
            innerWebViewEnabled = false
            // Result codes sent back by the web view
            when (resultCode) {
                1234 -> closePlayer()
                2468 -> playerController.retryPlayback()
            }
        }

    private val isPlayerReady: Boolean
        get() = sharedPrefs.isReady()

    /**
     * Binge watching is never shown in picture-in-picture mode, whatever the flag says.
     */
    private val isBingeWatchingVisible: Boolean
        get() = shouldShowBingeWatching && !isInPictureInPictureMode

    private val isSuggestionVisible
        get() = shouldShowSuggestion && !isInPictureInPictureMode

    /**
     * Updates suggestions or binge watching view based on [countdownInSeconds].
     * Swaps the view data when [expertModeViewContainer] is visible.
     * @param countdownInSeconds countdown in seconds or null.
     */
    private fun updateBingeWatchingCountdown(countdownInSeconds: Int? = null) {
        // Controls are hidden when suggestions or binge watching are to be shown
        val shouldHideBecauseSkipCreditsVisible = isSuggestionVisible || isBingeWatchingVisible
        if (shouldHideBecauseSkipCreditsVisible) {
            setControlsVisible(false)
        }

        // Keep suggestions hidden while skip credits are pending and suggestions are not shown yet
        val shouldTempHideSuggestion = hasSkipCredits() && !suggestionsView.isVisible
        suggestionsView.isVisible = isSuggestionVisible && !shouldTempHideSuggestion

        when {
            // This branch only syncs visibility and never restarts the countdown. The countdown
            // starts just once, when the view is not yet shown, should be shown, a countdown is
            // given and the controls are not in a mode. The view is shown here only after it has
            // been initialized.
            bingeWatchingView.isVisible || !isBingeWatchingVisible || countdownInSeconds == null || isPlayerControlsInMode -> {
                bingeWatchingView.isVisible = isBingeWatchingVisible && bingeWatchingView.isInitialized
            }
            else -> {
                playerControlView.setControlsVisibility(false)

                bingeWatchingView.isVisible = isBingeWatchingVisible
                // Credits cue points in the media URL take priority, and the duration source falls
                // back to TVAPI when there are none.
                bingeWatchingView.startCountdown(
                    countdownInSeconds = countdownInSeconds,
                    assetSupportsCreditsTagging = assetInfo?.asset is VodAsset,
                    sourceOfDuration = if (recoveryAssetMediaUrl?.mediaUrl.hasCreditsCuePoint()) SourceOfDuration.METADATA else SourceOfDuration.TVAPI,
                    seekListener = ::seekToEnd
                )

                // Track the event only while binge watching is displayed
                @Suppress("NAME_SHADOWING") val assetDataForNextContent =
                    if (bingeWatchingView.isVisible) assetDataForNextContent else null
                // The local copy is null unless the view ended up visible, so the event is not
                // sent while binge watching stays hidden.
                assetDataForNextContent?.let { analyticsTracker.eventPlayerExtendedData("player_button_continue_watching", it) }
            }
        }

        // Visibility of Suggestions or BingeWatchingView affects the ExpertMode layout
        if ((bingeWatchingView.isVisible || suggestionsView.isVisible) && expertModeViewContainer.isVisible) {
            swapViewData(playerViewData, expertModeViewData)
        }
    }

    private fun openMoreScreen() {
        // The player is closed before the More screen is started.
        closePlayer()
        startActivity(TVApiMainActivity.newIntent(this, ComponentType.MORE))
    }

    // Start of the stream when restarting later than the past asset, else start of the past asset
    private fun resolveInitialPosition(isRestart: Boolean, pastAsset: PastAsset?, mediaUrl: MediaUrl): Long? {
        val mediaUrlStart = mediaUrl.start?.timeInMillis() ?: -1L
        val pastAssetStart = pastAsset?.startTime ?: 0L
        // The stream start is used only when restarting and it is later than the past asset's
        // start. A missing stream start counts as -1 and a missing past asset as 0, so with no
        // stream start the stream start is never chosen. For example, stream start 1000 and past
        // start 800 on restart gives 1000; without restart it gives 800, or null when there is no
        // past asset.
        return if (isRestart && mediaUrlStart > pastAssetStart) {
            mediaUrl.start?.timeInMillis() ?: pastAsset?.startTime
        } else {
            pastAsset?.startTime
        }
    }

    private fun resetSkipCredits() {
        cueButtonContainer.isVisible = false
        skipButton.reset()

        // Suggestions are only restored once skip credits have been set up
        if (hasSetupSkipCreditsBeenCalled) {
            suggestionsView.isVisible = isSuggestionVisible
        }
    }

    private fun observeNotificationState() {
        // Collectors stop when the activity is destroyed. Each call launches another collector, so
        // calling an observe function twice handles every emission twice.
        lifecycleScope.launch {
            playerViewModel.notificationStateFlow.collect { state -> showNotificationState(state) }
        }
    }

    private fun observeReloadRequests() {
        lifecycleScope.launch {
            playerViewModel.playbackReloadFlow.collect { reloadPlayback() }
        }
    }

    private fun observePlaybackEvents() {
        lifecycleScope.launch {
            playerController.observeOsd().collect { event -> onOsdEvent(event) }
        }
    }

    private fun observePlayerStates() {
        lifecycleScope.launch {
            playerController.observeState().collect { state -> onPlayerStateChanged(state) }
        }
        lifecycleScope.launch {
            playerController.observeRestriction().collect { restriction -> onPlaybackRestricted(restriction) }
        }
    }

    private fun observeErrorReasons() {
        lifecycleScope.launch {
            playerController.observeErrorReason().collect { reason -> onPlaybackError(reason) }
        }
    }

    private fun observeLogoutSuccess() {
        lifecycleScope.launch {
            playerViewModel.onLogoutSuccessSharedFlow.collect {
                finish()
            }
        }
    }

    private fun observeConnectionType() {
        lifecycleScope.launch {
            // Connection types other than ON and OFF are ignored.
            playerViewModel.onMobileDataFlow.collect { connectionType ->
                when (connectionType) {
                    ConnectionType.CONNECTED_TYPE_ON -> onWifiReconnected()
                    ConnectionType.CONNECTED_TYPE_OFF -> onWifiDisconnected()
                    else -> Unit
                }
            }
        }
    }

    private fun observePlayingState() {
        lifecycleScope.launch {
            // Every false emission is handled as an underflow, including one where playback is
            // simply not playing.
            playerController.isPlaying.collect { isPlaying ->
                if (isPlaying) {
                    onPlaybackCont()
                } else {
                    onPlaybackUnderflow()
                }
            }
        }
    }

    private fun checkRequirementsAndPlay(asset: ShortAsset, shouldCloseActivity: Boolean, doIfPassedRequirements: () -> Unit) {
        // The check runs asynchronously. The callback runs later and only if the requirements
        // pass, and nothing runs when they fail.
        lifecycleScope.launch {
            if (arePlaybackRequirementsMet(asset, shouldCloseActivity)) {
                doIfPassedRequirements()
            }
        }
    }

    private fun splitViewData(
        selectedViewData: BasePlayerActivity.PlayerViewData,
        secondViewData: BasePlayerActivity.PlayerViewData,
        descView: View? = null
    ) {
        // The two widths add up to the whole container, 0.4 plus 0.6. The selected view gets the
        // large art and the other view the small art.
        secondViewData.view.animateWidthPercent(0.4f, descView)
        selectedViewData.view.animateWidthPercent(0.6f, descView)
        playerController.setViewMode(secondViewData.mode, ArtSize.SMALL)
        playerController.setViewMode(selectedViewData.mode, ArtSize.LARGE)
    }

    private fun View.animateWidthPercent(percent: Float, descView: View? = null, onTransitionEnd: () -> Unit = {}) {
        val constraintSet = ConstraintSet()

        AutoTransition().apply {
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
                    // Both descriptions are hidden while resizing, and only descView, if given, is
                    // shown again when the transition ends.
                    playerDesc.isVisible = false
                    expertModeDesc.isVisible = false
                }

                override fun onTransitionEnd(transition: Transition) {
                    descView?.isVisible = true
                    onTransitionEnd.invoke()
                }

                override fun onTransitionCancel(transition: Transition) {}
                override fun onTransitionPause(transition: Transition) {}
                override fun onTransitionResume(transition: Transition) {}
            })

            constraintSet.clone(playerContainer)
            // The transition must begin before the new constraints are applied, otherwise the
            // width change is not animated.
            TransitionManager.beginDelayedTransition(playerContainer, this)
            constraintSet.constrainPercentWidth(this@animateWidthPercent.id, percent)
            constraintSet.applyTo(playerContainer)
        }
    }

    private fun applyBlackout(assetId: String, blackout: Blackout?) {
        blackoutsManager.setBlackouts(assetId, blackout)
    }

    private fun showAgeRating(asset: ShortAsset) {
        // Only ShortVod assets show an age rating, and other asset types show nothing.
        when (asset) {
            is ShortVod -> showPGRating(
                ageRating = asset.age,
                ratingCategories = asset.ratingCategories,
                translator = translator,
                pgIconType = sharedPrefs.pgIconType()
            )
            else -> Unit
        }
    }

    private fun applyAdBreakData(adData: NorvatorAdBreakData) {
        // A streamProgress of -1 means no position was given, so the player's current buffer
        // position is used instead.
        val updatedAdData = if (adData.streamProgress == -1L) adData.copy(streamProgress = playerController.bufferPosition) else adData

        playerControlView.setAdsContainerParams(updatedAdData)

        if (isPlayerControlsInMode) {
            hidePGOverlay()
        }
    }
}
