package app.norvator.tv.norvator.player.ui

import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper
import app.player.controls.EpgChangeListener
import app.player.controls.PlayerErrorHandler
import app.player.di.PlayerActivityInjector
import app.fingerprint.FingerprintOverlayView
import di.injectors.SuggestionCallback
import app.norvaren.PinResultData
import app.tracking.AnalyticsScreen
import java.util.Locale
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch

@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(), AnalyticsScreen,
    SuggestionCallback, EpgChangeListener {

    private var episode: ShortAsset? = null

    private var assetInfo: CurrentAssetInfo? = null

    private var assetDataForNextContent: AssetData? = null

    /**
     * lateinit, so initErrorHandler must run before any use, or access throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var errorHandler: PlayerErrorHandler

    private var isRestart = false

    private var fingerprintOverlayViewHelper: FingerprintOverlayView? = null

    private fun initErrorHandler() {
        errorHandler = PlayerErrorHandler(this, translator, object : PlayerErrorHandler.PlayerErrorCallback {

            override fun showErrorMessage(translatedLabel: String?, errorOSD: OSDData) {
                playerController.showError(translatedLabel, errorOSD)
            }

            override fun isAnonymous(): Boolean = sharedPrefs.isAnonymous

            override fun goBack() = playerController.goBack()

            override fun signUp() = runAuthenticationCheck()

            override fun canPurchase(): Boolean = playerViewModel.isFlavorEnabled

            // Stored in the activity's currentDialogBuilder, which getShowAction hands back later
            // to re-show the dialog.
            override fun setDialogAction(value: () -> Unit) {
                currentDialogBuilder = value
            }

            override fun setDialog(value: AlertDialog?) {
                currentDialog = value
            }

            override fun getShowAction(): () -> Unit =
                currentDialogBuilder

            override fun getLocale(): Locale = playerViewModel.preferredLocale.value

            override fun showDefaultError() = openMoreMenu()

            override fun redirectToFragment(fragment: Fragment) = showFragmentStatic(fragment)

            override fun closePlayerWith(upsellParams: UpsellParams?) =
                closeActivity(upsellParams = upsellParams)
        })
    }

    private fun initFingerprintOverlay() {
        attachPlayers()
        fingerprintOverlayViewHelper = FingerprintOverlayView(playerContainer)
        val view = expertModeCloseButton
        // Closing expert mode swaps the view data back to the normal player view.
        view.setOnClickListener { swapViewData(playerViewData, expertModeViewData) }
        view.contentDescription = translator.translate("sg.ui.action.expertmode.hide")
    }

    private fun initPlayerViews(playlistParam: String?) {
        observeStateFlow()
        observePlayerState()
        observePlayerEvents()
        observePlayerStates()
        observePlayingState()
        observePlaybackEvents()
        observeDialogState(playlistParam)
        observePlaybackUpdates()
        observeCastState()
        observeSelectedTrack()
        observeCastingState()
        observeGeneralEvents()
        observeFingerprintOverlay()
        observeStreamEvents()
        observePlayerStatus()
        observeConnectionType()
        observeBlackoutIntervals()
        observeUiEvents()
    }

    private fun stopTimelineUpdates() {
        restartEpgUpdater.stop()
    }

    /**
     * Asset precedence differs per field. Start position, end time and access use the restored
     * episode first, then assetInfo, then the URL's asset. The playable asset and the DRM check
     * skip the episode. Start position and end time fall back to 0 when the chosen asset is not a
     * PastAsset.
     */
    private suspend fun buildPlayerDataModel(assetMediaUrl: AssetMediaUrl) = PlayerDataModel(
        playableAsset = assetInfo?.asset ?: assetMediaUrl.asset,
        restoredAsset = episode,
        startPosition = resolveStartPosition(
            assetMediaUrl.isRestart,
            (episode ?: (assetInfo?.asset ?: assetMediaUrl.asset)) as? PastAsset,
            assetMediaUrl.mediaUrl
        ) ?: 0L,
        endTime = ((episode ?: (assetInfo?.asset ?: assetMediaUrl.asset)) as? PastAsset)?.endTime ?: 0L,
        initialPosition = assetMediaUrl.initialPosition
            ?: assetMediaUrl.mediaUrl.marker?.currentPlayablePosition()
            ?: 0L,
        startPositionProvider = {
            resolveDuration(assetMediaUrl)
        },
        isEntitled = checkAssetAccess(episode ?: (assetInfo?.asset ?: assetMediaUrl.asset)),
        isDrmPlayable = checkAssetEntitlement(assetInfo?.asset ?: assetMediaUrl.asset),
        isRestart = assetMediaUrl.isRestart,
        isChannelPlayback = isChannelPlayback(
            assetMediaUrl.asset,
            assetMediaUrl.isRestart
        ),
        useInAppPlayback = !assetMediaUrl.isPaused,
        disallowedSeekIntervals = assetMediaUrl.mediaUrl.restrictions?.disallowFastForwardIntervals,
        availableBufferTime = assetMediaUrl.mediaUrl.restartBuffer?.let { seconds ->
            TimeUnit.SECONDS.toMillis(seconds.toInt().toLong())
        },
        eventTimeline = assetMediaUrl.mediaUrl.eventTimeline?.let { timeline ->
            EventTimelineCueMapper.map(timeline) { playerController.getSeekPosition(it) }
        },
        lastTvPlayedChannelId = playerControlView.hasLastTvPlayedChannelId(),
        lastTvPlayedChannelName = playerControlView.hasLastTvPlayedChannelName()
    )

    private fun loadAndPlayAsset(
        asset: ShortAsset,
        playlistParam: String?,
        initialPosition: Long?,
        restart: Boolean,
        addBookmark: Boolean,
        startingPoint: PlayerStartingPoint?,
        forceRestart: Boolean
    ) {
        // Cleared first so next-content data from the previous asset is not used while the new one
        // loads.
        assetDataForNextContent = null
        playerController.hideControls()
        playerControlView.resetControls()
        // Runs in lifecycleScope, so the load is cancelled if the activity is destroyed before it
        // finishes.
        lifecycleScope.launch {
            currentPlayingAssetData = playerViewModel.collectAssetData(asset, playlistParam)
            val data = playerViewModel.fetchMediaUrlTimeData(
                asset,
                assetInfo?.isFromDetails ?: true
            )
            // On null data nothing starts, and the controls hidden above stay hidden.
            if (data != null) {
                startPlaybackWith(
                    asset,
                    data,
                    playlistParam,
                    initialPosition,
                    restart,
                    addBookmark,
                    startingPoint,
                    forceRestart
                )
            }
        }
    }

    private fun resetPlayerState(afterOrientationChange: Boolean = false) {
        suggestionsView.reset()
        // The orientation flag matters only to the binge-watching view. Suggestions are reset the
        // same way in both cases.
        bingeWatchingView.reset(afterOrientationChange)
    }

    companion object {
        /**
         * Must be assigned before first read, or access throws
         * UninitializedPropertyAccessException.
         */
        lateinit var playerComponent: PlayerActivityInjector

        private fun runPinCallback(pinResult: PinResultData) {
            pinResult.doOnResult(pinResult.pinResult)
        }
    }

    private fun playNewAsset(asset: ShortAsset) {
        lifecycleScope.launch {
            // The analytics session starts before the URL fetch, so it is opened even when the
            // fetch returns no data.
            playerController.getAnalytics()?.startSession(now, asset)
            // If getData yields null, no new media URL is loaded.
            getData(playerViewModel.fetchMediaUrl(asset))?.let {
                val assetMediaUrl = AssetMediaUrl(
                    it,
                    asset,
                    false,
                    null,
                    false,
                    null,
                    PlayerStartingPoint.MANUAL,
                    null,
                    true
                )
                playerController.loadNewMediaUrl(this@PlayerActivity, assetMediaUrl, adsEventListener = adsCallback)
            }
        }
    }

}
