package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.Dispatchers
import android.app.Activity
import android.content.Intent
import android.view.View
import android.view.WindowManager
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import assets.channelIdIfPresent
import app.cast2.CastMenuPopup
import app.player.controls.ArtSize
import app.player.controls.DisplayMode
import app.player.controls.EpgChangeListener
import app.deeplink.getCurrentPageId
import app.deeplink.isPhonePortrait
import direction.Direction
import app.player.di.PlayerActivityInjector
import kotlin.Lazy
import kotlinx.coroutines.launch
import app.playback.PlaybackState
import app.player.bitrate.getSafePosition
import app.ui.common.StatsAdapter
import di.injectors.SuggestionCallback
import app.tracking.AnalyticsScreen
import app.media.tracks2.ShortMediaTrack
import app.di2.Translator
import app.webview.CustomTabsContract.WebViewData

@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(),
    SuggestionCallback, AnalyticsScreen, EpgChangeListener {

    private var currentDialogBuilder: () -> Unit = {}
    private var currentPlayingAssetData: AssetData? = null
    private var assetInfo: CurrentAssetInfo? = null
    private var currentDialog: AlertDialog? = null
    private var episode: ShortAsset? = null

    private var innerWebViewEnabled = false
    private var shouldShowSuggestion = false
    private var showCreditsTillTheEnd = false

    private var doWhenStreamReady: (() -> Unit)? = null

    lateinit var translator: Translator

    lateinit var castDialog: CastMenuPopup

    private lateinit var debugViewAdapter: Lazy<StatsAdapter>
    lateinit var debugAdapter: StatsAdapter

    private lateinit var webViewContract: ActivityResultLauncher<WebViewData>

    companion object {
        lateinit var playerComponent: PlayerActivityInjector
    }

    override fun dismissSuggestions(shouldCloseActivity: Boolean) {
        getSuggestionsView().hide()
        shouldShowSuggestion = false
        // When the activity stays open, casting is stopped instead of closing.
        if (shouldCloseActivity)
            closeActivityWithParams()
        else
            playerController.stopCasting()
    }

    /**
     * Runs the block at once only when playback has started. Otherwise it is stored, and a later
     * call before start overwrites it, so only the most recent deferred block is kept.
     */
    override fun runBlock(block: () -> Unit) {
        if (playerController.observeState().value == PlaybackState.STARTED)
            block()
        else
            doWhenStreamReady = {
                block()
            }
    }

    override fun showOverlay() {
        trackScreen()
        closeActivityWithParams()
    }

    override fun selectViewData(
        selectedViewData: BasePlayerActivity.PlayerViewData,
        secondViewData: BasePlayerActivity.PlayerViewData,
        descView: View
    ) {
        // Without a player view for the requested mode the views are left unchanged.
        val currentPlayerView = playerController.createPlayerView(selectedViewData.getMode()) ?: return

        when (currentPlayerView.playerSizeMode) {
            // Full and no-art sizes need no rearrangement.
            ArtSize.FULL, ArtSize.NONE -> {
            }
            ArtSize.SMALL -> {
                updateSelectedViewData(selectedViewData, secondViewData, descView)
            }
            ArtSize.LARGE -> {
                // At large size the views are swapped only for the normal display mode.
                if (selectedViewData.getMode() == DisplayMode.NORMAL) {
                    swapViewData(selectedViewData, secondViewData)
                }
            }
        }
    }

    /**
     * A null track yields null rather than data with an empty language.
     */
    fun ShortMediaTrack?.toTrackPerMemberData(): TrackPerMemberData? = this?.let {
            TrackPerMemberData(
                sharedPrefs.getMemberId(),
                it.languageCode,
                playerController.getCurrentChannelId(),
                playerController.getCurrentAssetId()
            )
        }

    override fun openClickUrl(clickUrl: String) {
        playerController.pausePlayback()
        getAnalyticsTracker().eventCustom(
            "avod_select", mapOf(
                "clickurl" to clickUrl
            )
        )
        webViewContract.launch(
            WebViewData(
                clickUrl,
                2468
            )
        )

        // Set after the web view launch, with playback already paused.
        innerWebViewEnabled = true
    }

    override fun closeActivityWithParams(
        epg: ShortAsset?,
        fromPIP: Boolean,
        upsellParams: UpsellParams?
    ) {
        // Keep-screen-on is dropped before finishing. onExitPip adds it back when returning from
        // picture-in-picture.
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val currentPosition: Long? = playerController.getPlayer()?.getSafePosition()
        playerController.showControls()
        debugAdapter.detach()
        val resultIntent = Intent()
        if (upsellParams != null)
            resultIntent.putExtra("upsellUrl", upsellParams)
        // An explicit epg takes priority, then the pending episode, then the unchanged assetInfo.
        // If assetInfo is null the result is null whichever branch is taken.
        val currentAssetInfo = if (epg != null) {
            assetInfo?.copy(epg)
        } else {
            episode?.let { nextPlayableItem -> assetInfo?.copy(nextPlayableItem) } ?: assetInfo
        }
        resultIntent.putExtra("assetInfo", currentAssetInfo)
        if (currentAssetInfo?.asset is ShortTrailer)
            // -1L marks an unknown position when the player or its position is unavailable.
            resultIntent.putExtra("trailerPosition", currentPosition ?: -1L)

        // In picture-in-picture the asset info is also pushed to the view model, in addition to
        // the result intent.
        if (isInPictureInPictureMode) {
            playerViewModel.emitCurrentAssetInfo(currentAssetInfo)
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finishPlayer()
    }

    override fun hideOverlay() {
        currentPlayingAssetData?.let {
            getAnalyticsTracker().eventPlayerExtendedData(
                "player_button_pause",
                it
            )
        }
    }

    override fun onPlayerReady() {
        refreshTracks()

        // The dismiss listener is replaced with an empty one first, so dismissing the stale dialog
        // does not run its previous dismiss handling before the dialog is rebuilt below.
        currentDialog?.let {
            it.setOnDismissListener { }
            it.dismiss()
        }

        currentDialogBuilder.invoke()

        observeSelectedTrack()

        playerViewModel.getCastState().value?.let { castState ->
            getPlayerControlView().updateCastState(castState, assetInfo?.asset is ShortTrailer)
        }
        playerController.clearError()

        if (isSuggestionVisible()) {
            // Suggestions resume with the flag set only while the cue buttons are hidden and
            // credits are not being shown to the end; onSuggestionsEmpty sets that credits flag.
            getSuggestionsView().resume(getCueButtonContainer().visibility != View.VISIBLE && !showCreditsTillTheEnd)
        } else {
            getBingeWatchingView().hide()
            hideControlsDelayed()
        }
    }

    override fun onSwipe(direction: Direction) {
        // Only an upward swipe on a ready player opens the zapper bar. Any other swipe, including
        // an upward one before the player is ready, leaves fullscreen and tries to zap to a
        // neighbouring channel.
        if (direction == Direction.UP && isPlayerReady()) {
            getAnalyticsTracker().trackSwipeGesture(
                direction,
                "zapperbar"
            )
            getPlayerControlView().applyPhoneLayout(isPhonePortrait())
        } else {
            playerOverlay.exitFullScreen()
            lifecycleScope.launch {
                // Zapping only applies while playback or a restart is in progress
                val asset = assetInfo?.asset?.takeIf { isPlaybackAllowed() || isRestartPending() } ?: return@launch
                // Assets without a channel id cannot be zapped, so the swipe does nothing further.
                val channelId = asset.channelIdIfPresent() ?: return@launch
                playerController.getNeighbourChannel(channelId, direction)?.let { channel ->
                    playChannel(channel)
                    screenTracker.trackScreenChange(screenName = trackedName)
                }
            }
        }
    }

    override fun getPositionAt(position: Long): Long = playerController.getPositionAt(position)

    override fun onExitPip() {
        attachPlayers()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        clearInitialStart()
    }

    override fun getScreenName() = "player"

    override fun showExpertModeQuery(
        expertModeQuery: String?,
        expertModeCollection: String?,
        shortAsset: ShortAsset,
    ) {
        getPlayerControlView().bindExpertMode(expertModeQuery, expertModeCollection, this, this, shortAsset)
    }

    override fun refreshPlaybackState() {
        lifecycleScope.launch {
            // Next-episode handling runs before resetState. The continue-watching flag is read
            // after it and cleared only at the end of this coroutine.
            if (onSuggestionSelected != null && !shouldHandleByContinueWatching) {
                handleNextEpisodePlayback()
                setCountdown(0)
                getSuggestionsView().reset()
            }
            resetState()
            // While suggestions are visible the activity stays open; otherwise it either continues
            // watching or closes.
            if (getSuggestionsView().visibility != View.VISIBLE) {
                if (shouldHandleByContinueWatching)
                    handleContinueWatching()
                else
                    closeActivityWithParams()
            }
            shouldHandleByContinueWatching = false
        }
    }

    override fun setControlsEnabled(isEnabled: Boolean) {
        expertModeSwitchDefault(isEnabled)
        getPlayerControlView().setExpertModeActive(isEnabled)
    }

    override fun resetControls() {
        lifecycleScope.launch(Dispatchers.Main) {
            stopPlayback()
        }

        getCurrentAsset()?.let { asset ->
            getAnalyticsTracker().eventPlayerExtendedData(
                "player_button_livetv",
                AssetData(asset, assetInfo?.asset as? ShortChannel, null)
            )
        }
        playerOverlay.exitFullScreen()

        getCurrentAssetTitle()?.let {
            lifecycleScope.launch {
                getChangeEpgForChannelWatcher().fetchChannel(it)?.let { channel ->
                    episode = channel.now
                    screenTracker.eventMessage(trackedName)
                    startAssetPlayback(channel, PlayerStartingPoint.MANUAL, assetInfo?.playlist)
                }
            }
        }
    }

    override fun onSuggestionsEmpty() {
        playerController.stopCasting()
        getCueButtonContainer().visibility = View.GONE
        getSkipButton().hide()
        // Makes the suggestions resume call pass false, so the credits play through.
        showCreditsTillTheEnd = true
        getSuggestionsView().visibility = View.GONE
    }

    override fun getExpertAdapter(): StatsAdapter {
        return debugViewAdapter.value
    }

    override fun resumeAfterBreak(positionAfterBreak: Long?, id: String?) {
        // The channel is selected even when id is null; the seek happens only when a position is
        // given.
        playerController.selectChannel(id)
        positionAfterBreak?.let {
            seekToPosition(it)
        }
    }

    override fun toggleControls() {
        getAnalyticsTracker().eventPlayerScrubberAction(currentPlayingAssetData)
    }

    override fun playAsset(asset: ShortAsset) {
        playerViewModel.trackAssetEvent(
            asset,
            getCurrentAsset(),
            assetInfo?.asset,
            getCurrentPageId()
        )
    }

    override fun onPipModeChanged(isPIPEnabled: Boolean) {
        playerController.setPipEnabled(isPIPEnabled)
    }

    override fun hideControls() {
        playerController.stopCasting()
        getSkipButton().hide()
        getCueButtonContainer().visibility = View.GONE
    }

    override fun onPlaybackEnded() {
        playerController.run {
            // The player is stopped before retry so the retry starts from a stopped state.
            stopPlayer()
            retry()
        }
    }
}
