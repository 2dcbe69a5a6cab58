package app.norvator.tv.norvator.player.ui

import kotlinx.coroutines.flow.take
import app.tracking.AnalyticsScreen
import android.content.Context
import android.content.Intent
import android.content.res.Configuration
import android.media.AudioManager
import android.view.View
import android.view.accessibility.CaptioningManager
import androidx.activity.result.ActivityResultLauncher
import androidx.annotation.OptIn
import androidx.appcompat.app.AlertDialog
import androidx.fragment.app.Fragment
import androidx.lifecycle.lifecycleScope
import androidx.media3.common.util.UnstableApi
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.CurrentAssetInfo
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.provision.auth.AuthenticationFunction
import app.norvator.tv.norvator.model.tvapi.timeInMillis
import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.navbar.AuthenticationFlow
import blackout.BlackoutManager
import cast.CastHelper
import app.cast2.CastState
import app.cache.DialogHelper
import common.closeActivity
import common.observeFlow
import app.player.di.PlayerActivityInjector
import app.player.controls.EpgChangeListener
import app.player.controls.PlayerErrorHandler
import app.ui.support.fadeIn
import app.ui.support.fadeOut
import app.ui.support.loadImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import cast.CastPlayer
import app.norvaren.NorvaRenContract
import app.norvaren.PinAction
import app.norvaren.PinContractData
import app.norvaren.PinResult
import app.playback.EpgTracker
import app.playback.PlaybackChannelObserver
import app.cast4.MirrorPlayerProvider
import app.cast4.PlaybackController
import app.config.AppPreferences
import app.ui.common.StatsAdapter
import di.injectors.SuggestionCallback
import app.di2.Translator
import viewmodel.FingerprintOverlayViewHelper
import app.fingerprint.PlayerViewModel
import app.webview.CustomTabsContract
import java.util.concurrent.TimeUnit

@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(), AnalyticsScreen, SuggestionCallback, EpgChangeListener {

    companion object {
        private const val AVOD_CLICK_URL_REQUEST_CODE = 2468
        private const val SIGN_UP_REQUEST_CODE = 1234
        private const val STREAM_DURATION_HYSTERESIS = 10000L

        /**
         * Reading this before it is assigned throws UninitializedPropertyAccessException.
         */
        lateinit var playerComponent: PlayerActivityInjector
    }

    lateinit var playerController: PlaybackController

    lateinit var playerViewModel: PlayerViewModel

    lateinit var audioManager: AudioManager

    lateinit var translator: Translator

    lateinit var analyticsHelper: PlaybackChannelObserver

    lateinit var epgTracker: EpgTracker

    lateinit var adsManager: CastPlayer

    lateinit var mirrorPlayerProvider: MirrorPlayerProvider

    lateinit var controlsHelper: AppPreferences

    lateinit var dataSource: AuthenticationFlow

    lateinit var blackoutRepository: BlackoutManager

    lateinit var castHelper: CastHelper

    lateinit var statsAdapter: StatsAdapter

    private var assetDataForNextContent: AssetData? = null
    private var assetFromChannelSwitch = false
    private var assetInfo: CurrentAssetInfo? = null
    private var captioningManager: CaptioningManager? = null
    private var checkBingeWatching: (suspend () -> Unit)? = null
    private var currentDialog: AlertDialog? = null
    private var currentPlayingAssetData: AssetData? = null
    private var episode: ShortAsset? = null
    private var errorHandler: PlayerErrorHandler? = null
    private var eventWithSessionTime: Boolean = false
    private var fingerprintOverlayViewHelper: FingerprintOverlayViewHelper? = null
    private var hasSetupSkipCreditsBeenCalled = false
    private var innerWebViewEnabled: Boolean = false
    private var isHandleByContinueWatching = false
    private var isRestart = false
    private var nextAssetForBingeWatching: ShortAsset? = null
    private var pgOverlayOnStartPos: Long? = null
    private var recoveryAssetMediaUrl: AssetMediaUrl? = null
    private var selectTrackAnalyticsEventJob: Job? = null
    private var shouldHandleByContinueWatching = false
    private var shouldNotAskForPinWhileWatchingSeries = false
    private var shouldShowBingeWatching: Boolean = false
    private var shouldShowSuggestion: Boolean = false
    private var showCreditsTillTheEnd = false

    private val debugViewAdapter by lazy { StatsAdapter(this) }

    private var doAfterStreamEnds: suspend () -> Unit = {}
    private var doWhenStreamReady: () -> Unit = {}

    private var initialOrientation = 1

    private val orientation: MutableStateFlow<Int> = MutableStateFlow(1)

    private var currentDialogBuilder: () -> Unit = {}

    private val playerChangeListener: (PlayerTypes) -> Unit = {}

    private val pinContract: ActivityResultLauncher<PinContractData> =
        registerForActivityResult(NorvaRenContract()) {}

    private val webViewContract: ActivityResultLauncher<CustomTabsContract.WebViewData> =
        registerForActivityResult(CustomTabsContract()) {}

    private val trackSelectionCallback = object : AudioTextTrackSelectionView.Callback {

        override fun onCloseClicked() {
            finish()
            closeActivity(this@PlayerActivity)
        }

        override fun isEmbedded() = false

        override fun onTracksSelected(activeAudioTrack: String?, activeTextTrack: String?) {
            val tracker = playerTracker()
            val asset = currentPlayingAssetData?.programOrEpisode
            // When there is no channel, the series is reported in its place.
            val channel = currentPlayingAssetData?.channel ?: currentPlayingAssetData?.series

            tracker.trackSelectedTracks(asset, channel, activeAudioTrack, activeTextTrack)
        }
    }

    private val adsCallback = AdEventListener(this)

    private val captioningChangeListener =
        object : CaptioningManager.CaptioningChangeListener() {
            override fun onEnabledChanged(enabled: Boolean) {
                // A captioning toggle while in picture-in-picture broadcasts "pip_close". Outside
                // picture-in-picture only the default handling runs.
                if (isInPictureInPictureMode) {
                    sendBroadcast(Intent("pip_close"))
                }
                super.onEnabledChanged(enabled)
            }
        }

    private fun observeBlackoutIntervals() {
        val intervals = blackoutRepository.blackoutIntervals()
        // The collection is tied to lifecycleScope and ends when the activity is destroyed.
        lifecycleScope.launch {
            intervals.collect {
                updateBlackoutIntervals(it)
            }
        }
    }

    private fun showExpertModeDialog() {
        DialogHelper.showDialog(
            activity = this,
            title = "sg.ui.action.expertmode",
            description = "sg.ui.sports.no_highlights",
            showOkButton = true,
            leftButtonKey = "sg.ui.action.close"
        )
    }

    private fun createPinRequest(pinAction: PinAction, doOnResult: (PinResult) -> Unit): PinContractData {
        startActivityFromPip(PlayerActivity::class.java)
        // Any orientation other than portrait or landscape, such as undefined, is passed on as
        // null.
        val orientation = resources.configuration.orientation.takeIf {
            it == Configuration.ORIENTATION_PORTRAIT || it == Configuration.ORIENTATION_LANDSCAPE
        }
        return PinContractData(pinAction, orientation, doOnResult = doOnResult)
    }

    private fun registerCaptioningListener() {
        // If the service is unavailable, the safe cast yields null and no listener is registered.
        captioningManager = getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager
        captioningManager?.addCaptioningChangeListener(captioningChangeListener)
    }

    private fun showSignUpDialog() {
        DialogHelper.showDialog(
            activity = this@PlayerActivity,
            title = "sg.ui.signup.subscribe",
            description = "sg.ui.signup.other_device",
            showOkButton = true,
            leftButtonKey = "sg.ui.action.cancel",
            rightButtonCallback = {
                exitPlayer()
            }
        )
    }

    private fun observeCastState() {
        observeFlow(this, playerViewModel.castState()) { castState: CastState ->
            val isTrailer = assetInfo?.asset is ShortTrailer
            controlsView().updateCastState(castState, isTrailer)

            // Once casting connects, local playback is left unless the asset is a trailer or a
            // deep link. A missing asset also exits the player.
            if (castState == CastState.STATE_CONNECTED && currentAsset() !is ShortTrailer) {
                val currentAsset = currentAsset()
                if (currentAsset == null || !currentAsset.deepLink) {
                    exitPlayer()
                }
            }
        }
    }

    private fun showVolumePanel() {
        // ADJUST_SAME combined with FLAG_SHOW_UI shows the system volume panel without changing
        // the volume.
        audioManager.adjustSuggestedStreamVolume(
            AudioManager.ADJUST_SAME,
            AudioManager.USE_DEFAULT_STREAM_TYPE,
            AudioManager.FLAG_SHOW_UI
        )
        controlsTracker().trackVolumeShown()
    }

    private fun observeFingerprintOverlay() {
        val fingerprintOverlay = playerViewModel.fingerprintOverlay()
        lifecycleScope.launch {
            fingerprintOverlay.collect {
                // A null overlay value hides the overlay. Nothing happens until the helper is set.
                if (it != null) {
                    fingerprintOverlayViewHelper?.show(it)
                } else {
                    fingerprintOverlayViewHelper?.hide()
                }
            }
        }
    }

    private fun checkAuthenticationStatus() {
        lifecycleScope.launch {
            // Registration takes precedence: the early return skips both the subscribe path and
            // the sign-up dialog.
            if (playerViewModel.shouldRegister()) {
                playerTracker().trackSignUpClick(screenName())
                TvApiLoginActivity.startForResult(
                    this@PlayerActivity,
                    SIGN_UP_REQUEST_CODE,
                    AuthenticationFunction.Register
                )
                return@launch
            }
            // Without a subscribe option, the user only gets a dialog pointing to another device.
            if (playerViewModel.canSubscribe()) {
                playerTracker().trackSignUpClick(screenName())
                openSignUp()
            } else {
                showSignUpDialog()
            }
        }
    }

    /**
     * For restarted live streams, returns whether playback is paused and the wall-clock time
     * matching the current playback position.
     */
    private fun restartState(): Pair<Boolean, Long?> {
        // Outside a restarted live stream, or when no player exists, this returns false and a null
        // position.
        if (isRestart) {
            val player = playerController.player ?: return false to null
            val isPaused = controlsView().isPaused()
            controlsView().isPaused()
            // The elapsed time since the stream's scheduled start, in milliseconds; it is null
            // when no recovery URL or start time is known.
            val timeSinceStart = recoveryAssetMediaUrl?.mediaUrl?.start?.let { start ->
                now - timeInMillis(start)
            }
            // The restart buffer is given in seconds. For example, 7200 becomes 7,200,000 ms.
            val restartBuffer = recoveryAssetMediaUrl?.mediaUrl?.restartBuffer?.let {
                TimeUnit.SECONDS.toMillis(it.toLong())
            }
            // The seekable window is the elapsed time while it is still shorter than the restart
            // buffer. Otherwise it is the buffer, or the player's duration when there is no
            // buffer. With no buffer, any known elapsed time is used.
            val streamDuration =
                if (timeSinceStart != null && timeSinceStart < (restartBuffer ?: Long.MAX_VALUE)) {
                    timeSinceStart
                } else {
                    restartBuffer ?: player.duration
                }
            // Maps the playback offset back to wall-clock time. For example, with 30 minutes
            // elapsed and a 2-hour buffer the window is 30 minutes. At a content position of 20
            // minutes, the result is now minus 10 minutes.
            val position = now - (streamDuration - player.contentPosition)
            return isPaused to position
        }
        return false to null
    }

    private fun observeStreamEvents() {
        val streamEvents = playerViewModel.streamEvents()
        lifecycleScope.launch {
            streamEvents.collect {
                // The event value is ignored; every emission re-runs the authentication check.
                checkAuthenticationStatus()
            }
        }
    }

    private fun showOsdError(
        message: String,
        context: PlayerStatsContext,
        title: String? = null,
        errorCode: String? = null,
        errorLevel: ErrorLevel? = null,
        fragmentToRedirect: Fragment? = null,
        fragmentButtonLabel: String? = null
    ) {
        // Playback is stopped before the error overlay is shown, so the stream does not keep
        // playing behind it.
        playerController.stopPlayback()
        val params = playerController.assetParams()
        showOsd(
            OSDData(
                message,
                title,
                errorCode = errorCode,
                errorLevel = errorLevel,
                playerStatsContext = context,
                assetParams = params,
                fragmentToRedirect = fragmentToRedirect,
                fragmentButtonLabel = fragmentButtonLabel
            )
        )
    }

    private fun sessionDuration(): String {
        val sessionStart = playerController.sessionStartTime()
        // A start time of 0 means no session has started, so the result is "0" rather than the
        // full epoch time.
        return (if (sessionStart != 0L) now - sessionStart else 0L).toString()
    }

    // Caps the bitrate at 1000000 unless a lower, non-zero limit is configured and enabled.
    private fun maxBitrate(): Int {
        val configuredBitrate = controlsHelper.maxBitrate()
        // A configured value of 0 means no limit and yields 1000000. For example, 800000 with the
        // cap enabled stays 800000, while 1500000 is clamped to 1000000.
        if (playerViewModel.isBitrateCapEnabled() && configuredBitrate < 1000000 && configuredBitrate != 0) {
            return configuredBitrate
        }
        return 1000000
    }

    private fun observeAssetFlow() {
        val assetFlow = dataSource.take(1)
        lifecycleScope.launch {
            // The emitted value is ignored; each emission only refreshes the navigation buttons.
            assetFlow.collect {
                updateNavigationButtons()
            }
        }
    }

    private fun showBackgroundImage(show: Boolean, imageUrl: String?) {
        // The image is loaded only when showing with a non-null URL. Visibility and fading apply
        // in both cases.
        if (imageUrl != null) {
            val url = if (show) imageUrl else null
            if (url != null) {
                overlayImageView()?.loadImage(url)
            }
        }
        overlayContainer().visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            // Fading in and out both take 500 ms.
            overlayImageView()?.fadeIn(500L)
        } else {
            overlayImageView()?.fadeOut(500L)
        }
    }

    private fun observeNextAssets() {
        lifecycleScope.launch {
            playerViewModel.nextAssets().collect { suggestion ->
                showSuggestion(suggestion)
            }
        }
    }

    private fun startPlayback(
        asset: ShortAsset,
        startingPoint: PlayerStartingPoint,
        playlistParam: String?,
        initialPosition: Long?,
        isFromRestart: Boolean,
        isPaused: Boolean,
        isExpertMode: Boolean
    ) {
        // The flag is cleared synchronously, before the coroutine starts. It is therefore already
        // reset even while play is still suspended or if it is cancelled.
        shouldHandleByContinueWatching = false
        // Playback starts in lifecycleScope, so it is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            playerController.play(
                asset,
                startingPoint,
                playlistParam,
                initialPosition,
                isFromRestart,
                isPaused,
                isExpertMode
            )
        }
    }
}
