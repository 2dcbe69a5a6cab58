package app.norvator.tv.norvator.player.ui

import app.tracking.AnalyticsScreen
import android.content.Intent
import android.media.AudioManager
import android.view.View
import androidx.annotation.OptIn
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.response.hasCreditsCuePoint
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.now
import assets.keepsControlsVisible
import assets.nextContentId
import assets.nextContentSourceId
import component.PlayerComponent
import app.player.controls.EpgChangeListener
import device.isLargeScreen
import epg.TimelineController
import helper.PlayerHelper
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.launch
import app.cast4.MirrorPlayerProvider
import app.cast4.PlaybackController
import app.config.AppPreferences
import di.injectors.SuggestionCallback
import app.util2.TrackType
import tracks.defaultTrackData
import app.di2.Translator
import app.fingerprint.PlayerViewModel

@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(),
    AnalyticsScreen,
    SuggestionCallback,
    EpgChangeListener {

    lateinit var playerController: PlaybackController
    lateinit var playerViewModel: PlayerViewModel
    lateinit var audioManager: AudioManager
    lateinit var restartEpgUpdater: TimelineController
    lateinit var mirrorPlayerProvider: MirrorPlayerProvider
    lateinit var sharedPrefs: AppPreferences
    lateinit var playerHelper: PlayerHelper

    private var shouldShowSuggestion: Boolean = false
    private var assetInfo: CurrentAssetInfo? = null
    private var checkBingeWatching: (suspend () -> Unit)? = null
    private var assetDataForNextContent: AssetData? = null
    private var nextAssetForBingeWatching: ShortAsset? = null
    private var shouldShowBingeWatching: Boolean = false
    private var currentPlayingAssetData: AssetData? = null
    private var episode: ShortAsset? = null
    private var hasSetupSkipCreditsBeenCalled: Boolean = false
    private var innerWebViewEnabled: Boolean = false
    private var recoveryAssetMediaUrl: AssetMediaUrl? = null
    private var shouldHandleByContinueWatching: Boolean = false
    private var initialOrientation: Int = 0
    private var currentDialogBuilder: (() -> Unit)? = null

    companion object {
        lateinit var playerComponent: PlayerComponent
    }

    // Reads the player extras, starts playback and returns the playlist of the asset info.
    private fun handleIntent(intent: Intent): String? {
        // Cleared on every intent so next-content data from the previous asset is not reused.
        assetDataForNextContent = null
        currentPlayingAssetData =
            intent.extras?.getSerializable("current_asset_data") as? AssetData
        assetInfo = intent.extras?.getSerializable("shortAsset") as? CurrentAssetInfo
        this.episode = intent.extras?.getSerializable("episode") as? ShortAsset
        val startingPoint =
            intent.extras?.getSerializable("starting_point") as? PlayerStartingPoint
        val isRestart = intent.extras?.getBoolean("is_restart") ?: false
        // Negative values are ignored and keep the current orientation; a missing key reads as 0.
        intent.extras?.getInt("orientation")?.takeIf { it >= 0 }?.let {
            initialOrientation = it
        }
        val episode = this.episode
        // The restart path needs an episode; otherwise playback needs assetInfo, and with neither
        // nothing starts.
        if (isRestart && episode != null) {
            restartAsset(episode)
        } else {
            val currentAssetInfo = assetInfo
            if (currentAssetInfo != null) {
                lifecycleScope.launch {
                    // Reads the episode property when the coroutine runs, not the value captured
                    // above.
                    val nextAsset = findNextAsset(this@PlayerActivity.episode, currentAssetInfo.asset)

                    startPlayer(
                        nextAsset,
                        startingPoint ?: PlayerStartingPoint.MANUAL,
                        currentAssetInfo.playlist
                    )
                }
            }
        }
        // Returned at once, before the launched startPlayer has run.
        return assetInfo?.playlist
    }

    private fun currentAsset(): ShortAsset? {
        // The episode takes precedence over the asset in assetInfo.
        return episode ?: assetInfo?.asset
    }

    private fun showNextContent(currentAssetInfo: ShortAsset) {
        val nextAssetId = currentAssetInfo.nextContentId()
        val nextAssetSourceId = currentAssetInfo.nextContentSourceId()
        // Both ids null means no next content; ids present but blank only hide the next-content
        // view.
        if (nextAssetId != null || nextAssetSourceId != null) {
            if (nextAssetId?.isNotBlank() == true || nextAssetSourceId?.isNotBlank() == true) {
                controlsView().showControls(true)
                controlsView().setupNextContent(
                    nextAssetId,
                    nextAssetSourceId,
                    this,
                    this,
                    currentAssetInfo
                )
            } else {
                controlsView().hideNextContent(!isLargeScreen(this))
            }
        } else {
            onNoNextAsset()
        }
    }

    private fun attachPlayers() {
        playerView().player = playerController.player
        secondaryPlayerView().player = playerController.secondaryPlayer()

        onPlayersAttached()
    }
    private fun hasSkipCreditsMarker(): Boolean {
        // A credits cue in either the recovery media URL or the controls is enough.
        return recoveryAssetMediaUrl?.mediaUrl.hasCreditsCuePoint() || controlsView().hasCreditsMarker()
    }

    private fun setupEpgControls() {
        controlsView().setupEpg(
            this,
            this,
            this,
            this,
        )
    }

    private fun showSkipCreditsButton(
        translator: Translator,
        sourceOfDuration: SourceOfDuration?,
        duration: Int?,
        callback: () -> Unit) {
        // Duration is in milliseconds and truncated to whole seconds, e.g. 12500 becomes 12;
        // without a duration the button shows for 10 seconds.
        val durationSeconds = duration?.let { TimeUnit.MILLISECONDS.toSeconds(it.toLong()).toInt() } ?: 10

        skipCreditsButton().apply {
            show(
                translator.translate("sg.ui.action.skip.credits"),
                durationSeconds,
                sourceOfDuration ?: SourceOfDuration.METADATA
            ) {
                onSkipCreditsAutoHide()
            }
            // Logged on every display, before any click.
            analyticsTracker().logEvent("player_skip_credit_display")
            startCountdown()
            setOnClickListener {
                hideAndRun(callback)
                analyticsTracker().logEvent("player_skip_credit_clicked")
            }
        }
    }

    private fun elapsedSinceStart(): Long? {
        val asset = currentAsset()
        // Only past assets give an elapsed time; any other asset, or none, gives null.
        return if (asset != null) {
            when (asset) {
                is PastAsset -> now - asset.startTime
                else -> null
            }
        } else {
            null
        }
    }

    private fun reloadPlayerIfNeeded() {
        val asset = assetInfo?.let {
            resolveCurrentAsset(it) ?: episode ?: it.asset
        }

        // switchPlayerTypeIfNeeded() runs first, so the type is switched even for trailers; only
        // the reload is skipped for them.
        if (switchPlayerTypeIfNeeded() && asset !is ShortTrailer) {
            // Marker and track selections are read before the coroutine starts, so the restarted
            // playback keeps the state from before the switch.
            val stopMarker = playerController.stopMarker()
            assetInfo?.let { assetInfo ->
                val mirrorPlayer = mirrorPlayerProvider.mirrorPlayer()
                val (restart, restartPosition) = computeRestartPosition()
                // Subtitles fall back to the stored default text track; audio has no fallback and
                // may be null.
                val subtitlesSettings = trackSelector().activeSubtitleShortMediaTrack.toTrackPerMemberData()
                    ?: defaultTrackData(sharedPrefs, TrackType.TEXT)
                val audioSettings = trackSelector().activeAudioShortMediaTrack.toTrackPerMemberData()

                lifecycleScope.launch {
                    startPlaybackWith(
                        mirrorPlayer = mirrorPlayer,
                        assetInfo = assetInfo,
                        stopMarker = stopMarker,
                        restart = restart,
                        restartPosition = restartPosition,
                        subtitlesSettings = subtitlesSettings,
                        audioSettings = audioSettings,
                    )
                }
            }
        }
    }

    private fun observeControlsVisibility() {
        lifecycleScope.launch {
            playerViewModel.showControlsEvents().collect {
                if (it) {
                    // False events are ignored; this only ever shows the controls.
                    controlsView().showControls(false)
                }
            }
        }
    }

    private fun observeBingeWatch(assetId: String) {
        lifecycleScope.launch {
            playerViewModel.bingeWatchEvents().collect {
                // Null events carry no binge-watch data and are skipped.
                it?.let {
                    showBingeWatch(it.first, it.second, assetId)
                }
            }
        }
    }

    // Applies the mirror provider's player type and tells whether it differed from the current one.
    private fun switchPlayerTypeIfNeeded() : Boolean {
        // Reads the target type before switching so the comparison sees the old type; the switch
        // runs even when the types match.
        val playerType = mirrorPlayerProvider.currentPlayerType()
        val isSuccessful = playerType != playerController.playerType
        playerController.switchPlayerType(playerType)
        return isSuccessful
    }

    override fun onRetry() {
        playerController.retry()
    }

    override fun isOverlayVisible(): Boolean {
        return overlayView().visibility == View.VISIBLE
    }

    override fun isPreview() = false

    override fun onAssetSelected(asset: ShortAsset, playlistParam: String?) {
        analyticsTracker().trackAssetSelected(asset)
        playAsset(asset, playlistParam, false)
    }

    override fun setupControls(playerDataModel: PlayerDataModel) {
        with(controlsView()) {
            bind(
                playerDataModel,
                playerController,
                this@PlayerActivity,
                this@PlayerActivity,
                playerDebugComponent(),
            )
            setControlsListener(this@PlayerActivity)
        }

        // Live or restart playback with EPG available takes precedence over static controls.
        if ((playerDataModel.isLive || playerDataModel.isRestart) && canShowEpg()) {
            setupEpgControls()
        } else if (keepsControlsVisible(playerDataModel.episode)) {
            controlsView().setupStaticControls(this@PlayerActivity)
        }
    }

    override fun onEpgStateChanged(isEnabled: Boolean) {
        if (isEnabled) {
            // With EPG on and an asset that keeps controls visible, controls stay shown and the
            // collapse below is skipped.
            if (keepsControlsVisible(episode ?: assetInfo?.asset)) {
                controlsView().showControls(true)
                return
            }
        }
        setControlsVisible(false)
        with(controlsView()) {
            collapse()
            setViewVisibility(detailsView(), false)
        }
    }

    override fun resetSkipCredits() {
        // Clearing the flag allows skip credits to be set up again for the next content.
        hasSetupSkipCreditsBeenCalled = false
        skipCreditsButton().hide()
    }

    // Without a binge-watch check, decides between showing binge watching and suggestions.
    override suspend fun checkNextContent() {
        // invoke() returns Unit, never null, so the fallback runs only when no binge-watch check
        // is set.
        checkBingeWatching?.invoke() ?: run {
            if (playerViewModel.bingeWatchInfo() != null) {
                shouldShowBingeWatching = true
            } else {
                // False when nextAssets() is null or its asset list is empty.
                shouldShowSuggestion = !playerViewModel.nextAssets()?.assets.isNullOrEmpty()
            }
        }
    }
}
