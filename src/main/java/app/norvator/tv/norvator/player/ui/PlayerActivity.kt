/*
 * Runs the player screen: it builds the injected player component, turns launch intents into
 * playback requests, and reacts to player state, ads, casting, parental PINs, binge watching,
 * suggestions and expert mode. An intent goes through handleLaunchIntent, handleIntentPlaylist and
 * handleIntent, which store assetInfo and episode and call startPlayback. That call resets the
 * previous stream and asks the view model to load a media URL. A resolved AssetMediaUrl reaches
 * startPlayback(AssetMediaUrl), which binds the controls, applies restrictions and hands it to
 * playerController. Many methods share mutable state: assetInfo, episode, recoveryAssetMediaUrl,
 * isRestart and the suggestion and binge-watching flags. The small classes at the top route flow
 * emissions and ad callbacks back into the activity.
 */
package app.norvator.tv.norvator.player.ui

import app.session2.SmartLibManager
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import app.norvator.tv.norvator.model.player.NorvatorAdBreakData
import app.norvator.tv.norvator.model.player.NorvatorAdData
import app.norvator.tv.norvator.model.tvapi.NextAssetsModel
import kotlin.coroutines.EmptyCoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.media.tracks2.ShortMediaTrack
import app.media.tracks2.ShortMediaTrack.TrackType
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
import app.cache.openCaptionSettings
import app.player.di.PlayerActivityInjector
import app.player.controls.EpgChangeListener
import app.player.controls.PlayerErrorHandler
import app.ui.support.expertModeCollectionParam
import app.ui.support.expertModeQueryParam
import app.ui.support.fadeIn
import app.ui.support.fadeOut
import app.ui.support.loadImage
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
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
import app.fingerprint.PlayerViewModel
import app.webview.CustomTabsContract
import java.util.concurrent.TimeUnit
import androidx.constraintlayout.widget.ConstraintSet
import androidx.core.view.isVisible
import androidx.transition.AutoTransition
import androidx.transition.Transition
import androidx.transition.TransitionManager
import app.norvator.tv.norvator.model.common.ConnectionType
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.player.Blackout
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.player.response.hasCreditsCuePoint
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortVod
import app.norvator.tv.norvator.model.tvapi.VodAsset
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.player.controls.ArtSize
import android.util.Log
import android.view.WindowManager
import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.player.response.MediaUrlTimeData
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.player.RoleFlagType
import app.norvator.tv.norvator.model.tvapi.StreamType
import app.tracking.EventTracker
import app.cast.factory.BaseCastPlayer
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import androidx.lifecycle.LiveData
import kotlinx.coroutines.flow.first
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity.Companion.start
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity.Companion.startForResult
import app.config.seriesInfo as toSeriesInfo
import kotlinx.coroutines.delay
import app.playback.PlaybackState
import app.amplitude.params.paramsFromIntent
import android.graphics.Color
import androidx.core.content.ContextCompat
import androidx.media3.ui.CaptionStyleCompat
import app.norvator.tv.norvator.model.tvapi.isSeriesAsset
import design.R as DesignR
import app.extensions.getAuthenticationFunctions
import app.language2.LanguageRepository
import resources.R
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper
import app.fingerprint.FingerprintOverlayView
import app.norvaren.PinResultData
import java.util.Locale
import androidx.lifecycle.viewModelScope
import app.norvator.tv.norvator.model.player.BlackoutResponse
import app.norvator.tv.norvator.model.tvapi.EpisodeAsset
import app.norvator.tv.norvator.model.tvapi.mapper.BlackoutsMapper
import app.norvator.tv.norvator.model.tvapi.response.BingeWatchInfo
import app.norvator.tv.norvator.model.tvapi.response.SeriesInfo
import app.config.channelIdIfHas
import app.config.seriesTitle
import app.cast2.CastMenuPopup
import app.login2.SignInDialog.LogAction
import app.cache.AppServiceLocator
import app.di.flavor.MobileDataFragment
import app.deeplink.isPhonePortrait
import androidx.annotation.Dimension
import app.norvator.tv.norvator.model.player.PlaybackRestrictions
import app.norvator.tv.norvator.model.tvapi.ShortSeriesVod
import app.config.channelId as channelIdOf
import app.config.seriesAssetId as seriesIdOf
import app.ui.support.durationMillis
import values.PlayerIntegers
import assets.keepsControlsVisible
import assets.nextContentId
import assets.nextContentSourceId
import screen.isLargeScreen
import helper.PlayerHelper
import tracks.defaultTrackData
import android.app.Activity
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.config.channelIdIfHas as channelIdIfPresent
import app.player.controls.DisplayMode
import app.deeplink.getCurrentPageId
import direction.Direction
import kotlin.Lazy
import app.player.bitrate.getSafePosition
import app.webview.CustomTabsContract.WebViewData
import android.os.Bundle
import android.view.KeyEvent
import androidx.lifecycle.ProcessLifecycleOwner
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.getBackgroundImage
import app.player.di.DaggerPlayerComponent
import app.config.isSeries
import app.player.di.PlayerModule2
import app.player.di.PlayerSessionFactory
import app.player.di.TvApiModule
import extensions.findDisplayTitle
import extensions.findOwnerName
import app.cast2.CastMenuFactory

/**
 * Starts collecting [flow] lazily, once [owner] has reached the resumed state.
 */
class LazyStartOnResume(
    private val owner: LifecycleOwner,
    private val flow: Flow<Boolean>,
    private val activity: PlayerActivity
) : suspend (CoroutineScope) -> Unit {
    /**
     * Creates the collecting coroutine unstarted, then waits for the owner to be resumed before
     * starting it. The first emission is therefore handled no earlier than the resumed state. Once
     * started, collection continues through later pauses until the scope is cancelled.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        // CoroutineStart.LAZY creates the job without running it; as a child of scope it is still
        // cancelled together with the scope even if it never starts.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY) {
            flow.collect(FlagCollector(activity))
        }
        // withResumed runs the block on the main thread while the lifecycle is at least RESUMED,
        // so the lazy job is started from there.
        owner.withResumed(StartAction(job))
    }
}

/**
 * Wraps a Job so that starting it can be passed as a plain () -> Unit block, as withResumed
 * expects. Calling start on a job that is already running or finished has no effect.
 */
class StartAction(
    private val job: kotlinx.coroutines.Job
) : () -> Unit {
    override fun invoke() {
        job.start()
    }
}

/**
 * Routes each Boolean of the flag flow to the activity. handleFlagChange runs first, so expert
 * mode may already be turned off before the control view hears of the new value.
 */
class FlagCollector(
    private val activity: PlayerActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        activity.handleFlagChange(value)
        if (value) {
            activity.playerControlView.onFlagEnabled()
        } else {
            activity.playerControlView.onFlagDisabled()
        }
    }
}

/**
 * The same collection as the lambda inside LazyStartOnResume, written as a named suspend function
 * object so that it can be passed directly as the block of a launch call.
 */
class FlowCollectionCoroutine(
    private val flow: Flow<Boolean>,
    private val activity: PlayerActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        flow.collect(FlagCollector(activity))
    }
}

/**
 * Starts a lazily created [FlowCollectionCoroutine] once [owner] has reached the resumed state.
 */
class ResumeFlagLauncher(
    private val owner: LifecycleOwner,
    private val flow: Flow<Boolean>,
    private val activity: PlayerActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        // The FlowCollectionCoroutine instance is the coroutine body; it receives the new
        // coroutine's scope and ignores it. With LAZY start, nothing is collected until
        // StartAction runs.
        val job = scope.launch(EmptyCoroutineContext, CoroutineStart.LAZY, FlowCollectionCoroutine(flow, activity))
        owner.withResumed(StartAction(job))
    }
}

/**
 * Applies each track choice from the selection view to the player and reports it to analytics. A
 * null value is passed to selectTrack as well.
 */
class TrackSelectionCollector(
    private val activity: PlayerActivity
) : FlowCollector<ShortMediaTrack?> {
    override suspend fun emit(value: ShortMediaTrack?) {
        activity.playerController.selectTrack(value)
        val trackId = value?.id
        // A null track, a null id and a blank id all stop here, so such an emission reaches the
        // player but is never reported.
        if (trackId.isNullOrBlank()) return

        // Only report the selection when an asset is currently playing
        val asset = activity.shortAsset ?: return
        // The language is sent in the audio slot for an audio track and in the text slot for a
        // text track. Any other track type leaves both slots null.
        activity.playbackTracker.eventPlayerTracks(
            activity.screenName,
            asset.title,
            asset.findOwnerName(),
            if (value?.type == TrackType.AUDIO) value?.language else null,
            if (value?.type == TrackType.TEXT) value?.language else null
        )
    }
}

/**
 * Passes each non-null suggestion state to showSuggestions; null emissions are skipped.
 */
class NextAssetsCollector(
    private val activity: PlayerActivity
) : FlowCollector<NextAssetsModel?> {
    override suspend fun emit(value: NextAssetsModel?) {
        value?.let { activity.showSuggestions(it) }
    }
}

/**
 * Bridges the ad SDK's callbacks to the activity. Restriction updates are applied directly, while
 * ad break and clear events are posted to the main thread.
 */
class AdEventListener(
    private val activity: PlayerActivity
) : SmartLibManager.AdsListener {
    override fun onAdData(newAdData: NorvatorAdData) {
        val restrictions = newAdData.playbackRestrictions
        // While an ad's click-through page is open, this ad data is dropped entirely; its
        // restrictions are not queued for later.
        if (activity.isExternalAdActive()) return

        // A null disallowFastForward leaves the controller's current setting in place, whereas the
        // interval list is passed on even when it is null.
        restrictions.disallowFastForward?.let { activity.playerController.setDisallowFastForward(it) }
        activity.playerController.setFastForwardIntervals(restrictions.disallowFastForwardIntervals)

        activity.playerControlView.setFfIntervals(restrictions.disallowFastForwardIntervals)
        // The timeline comes from the media URL that is currently playing, not from the ad data.
        // Each cue timestamp is mapped to a player position through toPlayerPosition.
        activity.playerControlView.setEventTimeline(
            activity.recoveryAssetMediaUrl?.mediaUrl?.eventTimeline
        ) { timestamp ->
            activity.toPlayerPosition(timestamp)
        }
    }

    override fun onAdBreakData(adBreakData: NorvatorAdBreakData) {
        // Dispatchers.Main moves the UI update onto the main thread whatever thread delivered the
        // callback. lifecycleScope drops the work once the activity is destroyed.
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.applyAdBreakData(adBreakData)
        }
    }

    override fun onAdsCleared() {
        activity.lifecycleScope.launch(Dispatchers.Main) {
            activity.releasePlaybackState()
        }
    }
}

/**
 * Suspending action that does nothing.
 */
class NoOpSuspendAction : suspend () -> Unit {
    override suspend fun invoke() {
    }
}

/**
 * The opt-in is needed because the class uses Media3 APIs marked unstable, such as the subtitle
 * view styling calls.
 */
@OptIn(UnstableApi::class)
class PlayerActivity : BasePlayerActivity(), AnalyticsScreen, SuggestionCallback, EpgChangeListener {

    /**
     * Holds the static injector and helpers that receive the activity as an argument. The helpers
     * are used as callbacks from the binge-watching view and the requirement checks.
     */
    companion object {
        /**
         * Rebuilt in every onCreate, so it always holds the component of the most recently created
         * activity. Reading it before any onCreate throws UninitializedPropertyAccessException.
         */
        lateinit var playerComponent: PlayerActivityInjector

        /**
         * Has the same value as the literal 2468 that openClickUrl sends to the web view;
         * webViewContract maps that result to a playback retry.
         */
        private const val AVOD_CLICK_URL_REQUEST_CODE = 2468
        /**
         * Passed to openLoginForResult for registration. The same value, 1234, is the web view
         * result that closes the player.
         */
        private const val SIGN_UP_REQUEST_CODE = 1234
        private const val STREAM_DURATION_HYSTERESIS = 10000L

        private fun runPinCallback(pinResult: PinResultData) {
            pinResult.doOnResult(pinResult.pinResult)
        }

        /**
         * Plays the given programme when there is one, else the channel. A restart starts at
         * position 0; otherwise a null position lets the media URL load choose where to begin.
         */
        private fun playChannelProgram(activity: PlayerActivity, asset: ShortAsset?, channel: ShortChannel, isRestart: Boolean) {
            activity.startPlayback(asset ?: channel, PlayerStartingPoint.MANUAL, initialPosition = if (isRestart) 0L else null, isFromRestart = isRestart)
        }

        /**
         * Used once the requirement check has passed for a binge-watching next asset; the starting
         * point marks the start as coming from the end of a programme.
         */
        private fun playBingeContent(activity: PlayerActivity, asset: ShortAsset, playlistParam: String?, position: Long?) {
            activity.startPlayback(asset, PlayerStartingPoint.BINGE_PROGRAM_END, playlistParam, position)
        }

        /**
         * The binge-watching card's cancel button calls stopCasting on the controller; the clicked
         * view is ignored.
         */
        private fun onCancelClick(activity: PlayerActivity, view: View?) {
            activity.playerController.stopCasting()
        }

        /**
         * The back action of the binge-watching card hides the card and then closes the player
         * with the usual result intent.
         */
        private fun hideBingeWatching(activity: PlayerActivity) {
            activity.bingeWatchingView.visibility = View.GONE
            activity.closeActivity()
        }

    }

    // fields
    lateinit var appSettings: AppPreferences
    /**
     * The selected asset together with its autoplay flag and playlist. Together with episode it
     * defines currentAsset(), which is the episode if set, else this asset.
     */
    var assetInfo: CurrentAssetInfo? = null
    lateinit var logOutEvent: AuthenticationFlow
    lateinit var mirrorHandler: CastPlayer
    lateinit var audioManager: AudioManager
    /**
     * The programme or episode inside assetInfo's asset, for example a channel's current
     * programme. The EPG watcher, playChannel, playAsset and handleIntent all replace it.
     */
    var episode: ShortAsset? = null
    /**
     * Makes showTimeInfo set up skip credits only once per window. resetTimeInfo and
     * onCountdownCompleted clear it so that the next window can set it up again.
     */
    private var hasSetupSkipCreditsBeenCalled: Boolean = false
    private val orientation: MutableStateFlow<Int> = MutableStateFlow(1)
    /**
     * The point from which the PG overlay waits after a content switch. It holds the wall clock
     * for live channel playback, else the player progress. onStreamProgress clears it once the
     * overlay has been shown.
     */
    private var pgOverlayOnStartPos: Long? = null
    /**
     * The last media URL handed to the player. It feeds the restart math, restriction re-checks,
     * the ad event timeline and the end-of-stream reload; resetPlayback clears it.
     */
    var recoveryAssetMediaUrl: AssetMediaUrl? = null
    lateinit var changeEpgForChannelWatcher: PlaybackChannelObserver
    private var captioningManager: CaptioningManager? = null
    lateinit var castDialog: CastMenuPopup
    lateinit var debugAdapter: StatsAdapter
    lateinit var blackoutsManager: BlackoutManager
    /**
     * True while the next step is continue watching, set by startBingeWatch or by a suggestion
     * with a next asset. It stops EPG position updates and, at the end of the stream, chooses
     * continue watching over closing the player.
     */
    private var shouldHandleByContinueWatching = false
    /**
     * Set when the suggestions come back empty. onPlayerReady then does not mark suggestions as
     * shown; showTimeInfo and hideCreditsAndSuggestions clear it.
     */
    private var showCreditsTillTheEnd: Boolean = false
    /**
     * Analytics description of what is playing, loaded from the view model for each playback and
     * also taken from the launch intent.
     */
    var currentPlayingAssetData: AssetData? = null
    override fun isPlaying(): Boolean = playerController.isPlaying
    /**
     * Called by the mirror handler when the player type changes: the asset is reloaded on the new
     * player and the expert mode view is hidden.
     */
    private val playerChangeListener: (PlayerTypes) -> Unit = { _ ->
        reloadPlayerIfNeeded()
        expertModeView.visibility = View.GONE
    }
    lateinit var playerController: PlaybackController
    lateinit var playerViewModel: PlayerViewModel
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
    /**
     * Read only for analytics events about the next content. handleIntent, loadAndPlayAsset and
     * startBingeWatch clear it.
     */
    internal var assetDataForNextContent: AssetData? = null
    /**
     * A one-shot flag: startPlayback(AssetMediaUrl) sends the channel switch event when it is set
     * and then clears it.
     */
    private var assetFromChannelSwitch = false
    /**
     * Set for each started playback and cleared by itself after its first run, so onNextApiCall
     * loads continuous playback at most once per asset before it falls back to stored binge and
     * suggestion data.
     */
    private var checkBingeWatching: (suspend () -> Unit)? = null
    internal var currentDialog: AlertDialog? = null
    private lateinit var errorHandler: PlayerErrorHandler
    /**
     * True between STARTED and ENDED of a full-size stream; showOsd reports the real session
     * duration only while it is set, otherwise "0".
     */
    private var eventWithSessionTime: Boolean = false
    var fingerprintOverlayViewHelper: FingerprintOverlayView? = null
    /**
     * True while a web view launched by the player is open. The web view result resets it, and ad
     * data is ignored while it is set.
     */
    internal var innerWebViewEnabled: Boolean = false
    private var isHandleByContinueWatching = false
    /**
     * True if playback should be restarted for this playable.
     */
    private var isRestart: Boolean = false
    /**
     * The populated next episode from binge watching. At the end of the stream,
     * refreshPlaybackState jumps to it when continue watching does not handle the end.
     */
    private var nextAssetForBingeWatching: ShortAsset? = null
    /**
     * Cancelled before each new collection, so only one collector of the selected-track flow runs
     * even though onPlayerReady collects again.
     */
    private var selectTrackAnalyticsEventJob: Job? = null
    /**
     * Cancelled before each new collection, so a new intent replaces the binge-watch collector
     * along with its playlist.
     */
    private var bingeWatchJob: Job? = null
    /**
     * Lets initPlayerViews register its collectors once per activity instance.
     */
    private var arePlayerViewsInitialized = false
    var shouldNotAskForPinWhileWatchingSeries = false
    private var shouldShowBingeWatching: Boolean = false
    private var shouldShowSuggestion: Boolean = false
    /**
     * Reads debugAdapter on first access, which happens after injection has set it.
     */
    private val debugViewAdapter = lazy { debugAdapter }
    /**
     * Work to run when the stream ends under continue watching. showBingeWatching sets it to play
     * the next asset; showSuggestions and resetAfterStreamEnd clear it.
     */
    private var doAfterStreamEnds: suspend () -> Unit = {}
    /**
     * A block that runs once on the next STARTED state and is then replaced with an empty block.
     * runBlock keeps only the most recent block.
     */
    private var doWhenStreamReady: () -> Unit = {}
    /**
     * Set from the intent's orientation extra when that value is zero or more; negative values
     * leave the previous value in place.
     */
    private var initialOrientation = 1
    /**
     * The error handler stores its dialog action here, and onPlayerReady runs it again after
     * dismissing currentDialog.
     */
    var currentDialogBuilder: () -> Unit = {}
    /**
     * Must be registered while the activity is being constructed, as the result API requires. The
     * result lambda is empty: callers put their handling into PinContractData as doOnResult.
     */
    val pinContract: ActivityResultLauncher<PinContractData> =
        registerForActivityResult(NorvaRenContract()) {}
    /**
     * Any result first clears innerWebViewEnabled. Result 1234, from the sign-up page, closes the
     * player; result 2468, from an ad click page, retries playback; any other code does nothing
     * more.
     */
    private val webViewContract: ActivityResultLauncher<CustomTabsContract.WebViewData> =
        registerForActivityResult(CustomTabsContract()) { resultCode ->
            innerWebViewEnabled = false
            // Result codes sent back by the web view
            when (resultCode) {
                1234 -> closeActivity()
                2468 -> playerController.retry()
            }
        }
    /**
     * One listener is shared by every media URL load, including the expert mode player in
     * playNewAsset.
     */
    val adsCallback = AdEventListener(this)
    private val isPlayerReady: Boolean
        get() = playerController.isInitialized()
    /**
     * Both visibility flags are false in picture-in-picture, whatever the stored flags say, so the
     * suggestion and binge-watching UI stays hidden there.
     */
    private val isBingeWatchingVisible: Boolean
        get() = shouldShowBingeWatching && !isInPictureInPictureMode
    private val isSuggestionVisible
        get() = shouldShowSuggestion && !isInPictureInPictureMode
    lateinit var restartEpgUpdater: EpgTracker
    lateinit var sharedPrefs: AppPreferences
    lateinit var playerHelper: PlayerHelper

    /**
     * Sets up the skip credits button once per window. The setup waits for the player to reach
     * STARTED and is skipped when suggestions, binge watching or an ad are on screen. In that case
     * the guard flag stays set, so no second attempt happens until it is reset.
     */
    override fun showTimeInfo(translator: Translator, duration: SourceOfDuration?, seconds: Int?, callback: () -> Unit) {
        if (hasSetupSkipCreditsBeenCalled) return

        showCreditsTillTheEnd = false

        hasSetupSkipCreditsBeenCalled = true

        lifecycleScope.launch {
            // Returns at once if the state is already STARTED, otherwise it suspends until the
            // state becomes STARTED.
            awaitPlayerReady()

            if (!canShowSkipCredits()) return@launch

            startControlsAnimation(false)

            cueButtonContainer.visibility = View.VISIBLE
            skipButton.visibility = View.VISIBLE
            // Passes the source of the duration and the number given as seconds into
            // showSkipCreditsButton, which converts its duration argument from milliseconds to
            // seconds.
            showSkipCreditsButton(translator, duration, seconds, callback)
            setupKeepWatchingButton(translator)
        }
    }

    /**
     * While suggestions are visible the countdown is passed as null, so the binge-watching card
     * does not start counting over them.
     */
    override fun onSecondsLeft(countdownInSeconds: Int) {
        val bingeWatchCounter = if (isSuggestionVisible) null else countdownInSeconds
        updateBingeWatchingCountdown(bingeWatchCounter)
    }

    /**
     * Seeking is ignored for live channel playback and during ads. A gesture and a button press
     * are reported as different events before the base class performs the seek.
     */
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

    /**
     * Restarts the current asset after a pause or a live return. The old stream is stopped on the
     * main thread and the channel watcher is cleared. For a paused PastAsset the new start is the
     * time since its start; for example, a start 25 minutes ago gives 1,500,000 ms. Otherwise the
     * position is 0 or null.
     */
    override fun onPauseChanged(isFromPause: Boolean) {
        lifecycleScope.launch(Dispatchers.Main) {
            playerController.stopPlayback()
        }
        changeEpgForChannelWatcher.clearChannel()
        val within = if (isFromPause) elapsedSinceStart() else 0L
        currentAsset()?.let { asset ->
            restartEpgUpdater.setInitialEpg(asset)

            playbackTracker.eventPageDisplayed(trackedName)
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

    /**
     * Opens an asset in the expert mode container: that player loads it, the background image
     * fades in, and the expert view takes 60% of the width against 40% for the main player.
     */
    override fun showAssetDetails(asset: ShortAsset) {
        playNewAsset(asset)
        expertModeDesc.text = asset.title
        showBackgroundImage(true, asset.images.getBackgroundImage()?.getUrl())
        splitViewData(expertModeViewData, playerViewData)

        expertModeView.visibility = View.INVISIBLE
        expertModeViewContainer.visibility = View.VISIBLE
        playerControlView.visibility = View.GONE
    }

    /**
     * Reports the asset info being viewed for the current episode, else for the asset info's
     * asset. The series title comes from the asset info when that is a series, else from the
     * episode.
     */
    override fun showNextAsset(asset: ShortAsset) {
        val asset = episode ?: assetInfo?.asset
        asset?.let {
            var seriesTitle: String? = null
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

    override fun onCountdownReset() {
        // A new countdown window starts: the binge-watching card is hidden so that the next
        // onSecondsLeft starts its countdown afresh (the bound next asset is kept).
        bingeWatchingView.resetState(afterOrientationChange = true)
    }

    override fun onCountdownCancelled() {
        // The position left the countdown window (a seek back): the card goes away until it
        // is entered again.
        bingeWatchingView.resetState(afterOrientationChange = true)
    }

    // The trackers time their own 30 seconds of viewing; nothing on screen changes.
    override fun onThirtySecondsPassed() = Unit

    /**
     * The countdown is over: skip credits may be set up again and the controls accept touches
     * again.
     */
    override fun onCountdownCompleted() {
        hasSetupSkipCreditsBeenCalled = false
        playerControlView.resumeControlsTouch()
    }

    /**
     * canSetTimeShifted is enabled only for live streams.
     */
    fun syncPlayerControlsAndTracks() {
        trackSelectionView.setMediaTracks(playerController.tracks, trackSelectionCallback)
        trackSelectionView.setActiveTracks(playerController.trackLabels)
        playerControlView.canSetTimeShifted = playerController.isLiveStream()
    }

    /**
     * The close event is tracked before super runs. closeActivity then still sets the result
     * intent before the player finishes.
     */
    override fun onBackPressed() {
        analyticsTracker.eventClose()
        super.onBackPressed()
        closeActivity()
    }

    /**
     * The subtitle size is reapplied because a configuration change can change the resource value
     * it is read from.
     */
    override fun onConfigurationChanged(newConfig: Configuration) {
        super.onConfigurationChanged(newConfig)
        orientation.value = newConfig.orientation
        applySubtitleTextSize()
    }

    /**
     * The order matters: the component must be built and injected before any lateinit field is
     * read, and the views must be bound before overlays and subtitles use them. The launch intent
     * is handled last because it starts playback with everything above in place.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Static, so every new activity replaces it. Its modules are built around this activity
        // instance.
        playerComponent =
            DaggerPlayerComponent.builder()
                .setExApplicationComponent(ExApplication.component)
                .setExoPlayerControllerModule(PlayerSessionFactory(this))
                .setCastDialogModule(CastMenuFactory(this))
                .setPlayerModule(PlayerModule2(this))
                .setPlayerApiModule(TvApiModule())
                .build()

        playerComponent.inject(this)

        bindViews()

        initFingerprintOverlay()
        initErrorHandler()
        registerLogActionListener()
        // The process lifecycle outlives the activity, so onDestroy removes this observer again;
        // otherwise the watcher would stay registered after the activity is gone.
        ProcessLifecycleOwner.get().lifecycle.addObserver(changeEpgForChannelWatcher)
        playerViewModel.registerNetworkListener()
        observeAssetFlow()
        registerCaptioningListener()

        handleLaunchIntent(intent)
    }

    /**
     * Releases the listeners registered in onCreate. When no cast session is connected, the
     * stream's audio languages are saved as preferences before the controller and mirror handler
     * are released.
     */
    override fun onDestroy() {
        super.onDestroy()
        captioningManager?.removeCaptioningChangeListener(captioningChangeListener)
        blackoutsManager.reset()
        ProcessLifecycleOwner.get().lifecycle.removeObserver(changeEpgForChannelWatcher)
        playerViewModel.unregisterNetworkListener()
        val castState = playerViewModel.castState.value
        if (castState == null || !castState.isConnected) {
            syncPlayerControls()
        }
        playerController.showControls()
        playerController.onDestroy()
        mirrorHandler.onDetach()
    }

    /**
     * Volume keys unmute the player and bring the controls back. super still receives the key, so
     * the system also changes the volume.
     */
    override fun onKeyDown(keyCode: Int, event: KeyEvent?): Boolean {
        when (keyCode) {
            KeyEvent.KEYCODE_VOLUME_UP -> {
                adjustVolumeAndResetControls()
            }

            KeyEvent.KEYCODE_VOLUME_DOWN -> {
                adjustVolumeAndResetControls()
            }
        }
        return super.onKeyDown(keyCode, event)
    }

    /**
     * A new intent goes through the same handling as the launch intent; the collectors registered
     * on the first intent stay in place.
     */
    override fun onNewIntent(newIntent: Intent) {
        super.onNewIntent(newIntent)
        handleLaunchIntent(newIntent)
    }

    /**
     * In picture-in-picture the stream keeps playing; otherwise it is paused before the activity
     * leaves the foreground.
     */
    override fun onPause() {
        mirrorHandler.onStop()
        if (!isInPictureInPictureMode) {
            playerController.pausePlayback()
        }

        playerViewModel.startFingerprintScan()
        super.onPause()
    }

    /**
     * Playback is retried when the controller was never initialized and the controls do not show
     * it as playing, for example after a load failed in the background.
     */
    override fun onResume() {
        super.onResume()
        hideSystemUi()
        if (!isInitialStart) {
            clearInitialStart()
        }
        mirrorHandler.onStart()

        if (!playerController.isInitialized() && !playerControlView.isPlaying()) {
            playerController.retry()
        }
    }

    /**
     * Registered here and removed in onStop, so player changes are heard only while the activity
     * is visible; the stream type provider reads the current asset when it is called.
     */
    override fun onStart() {
        super.onStart()
        mirrorHandler.addPlayerChangeListener(playerChangeListener)
        mirrorHandler.setStreamTypeProvider {
            streamType
        }
        // A cast session connected before the player started hands the asset to the cast player
        // too; the listener only hears of later changes.
        reloadPlayerIfNeeded()
    }

    override fun onStop() {
        super.onStop()
        mirrorHandler.removePlayerChangeListener(playerChangeListener)
        mirrorHandler.resetStreamType()
    }

    /**
     * The forward animation is played only when the controls allow seeking forward; the seek
     * itself is still passed to the base class.
     */
    override fun on10SecForward(withAnimation: Boolean) {
        if (!isCurrentAssetChannel() && !playerControlView.isAdsVisible()) {
            playbackTracker.eventInit()
            val assetLabel = currentPlayingAssetData?.findDisplayTitle()
            if (withAnimation) {
                eventTracker.trackSeekGesture("fwd", assetLabel)
            } else {
                eventTracker.trackButtonClick("player_button_fwd", assetLabel)
            }
            super.on10SecForward(playerControlView.isSeekForwardEnabled() && withAnimation)
        }
    }

    /**
     * A new EPG programme that needs a PIN pauses a restarted stream and asks for verification. On
     * success the player is retried and the programme is applied; on failure the player closes
     * with that programme. Without a PIN, the programme is applied at once.
     */
    override fun onEpgChanged(epg: ShortAsset, isRestart: Boolean) {
        lifecycleScope.launch {
            val hasPin = playerViewModel.checkNorvaRen(epg)
            if (hasPin) {
                if (isRestart) playerController.pausePlayback()
                pinContract.launch(
                    createPinRequest(PinAction.VERIFY) {
                        handlePinResult(epg, it) {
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
                label = "sg.ui.player.mirror_block",
                closeActivity = false,
            )
        )
    }

    /**
     * The restart EPG is cleared first, so no stale programme updates run while the channel of the
     * queued asset is resolved in a coroutine.
     */
    override fun queueAsset(asset: ShortAsset) {
        restartEpgUpdater.clearEpg()
        lifecycleScope.launch {
            resolveChannelCoroutine(asset)
        }
    }

    override fun onCastClick() {
        castDialog.showAtParent(playerView)
    }

    /**
     * Reports a completed seek as a restart button press with the current asset's analytics data.
     */
    override fun onSeekCompleted() {
        currentPlayingAssetData?.let { data ->
            eventTracker.eventPlayerExtendedData("player_button_restart", data)
        }
    }

    override fun onLayoutChanged() {
        playerController.reloadStream()
    }

    override fun onLayoutChangedAbstract() = Unit

    /** Skips what is left (the credits): playback jumps to the end of the content. */
    fun seekToTheEnd() {
        playerController.seekToPosition(playerController.duration)
    }

    override fun seekToPosition(position: Long) {
        playerController.seekToPosition(position)
    }

    /**
     * The channel watcher checks on each update whether the current programme has ended. Under
     * continue watching the restart EPG is cleared instead of being advanced with the duration and
     * progress.
     */
    override fun onProgressUpdate(progress: Long) {
        super.onProgressUpdate(progress)
        changeEpgForChannelWatcher.checkEndedAsset()
        if (shouldHandleByContinueWatching) {
            stopTimelineUpdates()
        } else {
            restartEpgUpdater.onPositionChanged(playerController.duration, progress)
        }
    }

    /**
     * No suggestions: the binge-watching card is hidden unless suggestions are still shown, the
     * skip credits UI is removed, and the credits run to the end.
     */
    override fun onSuggestionsEmpty() {
        if (!isSuggestionVisible) {
            resetSuggestionFlags()
            bingeWatchingView.isVisible = false
            updateBingeWatchingCountdown()
        }
        playerController.stopCasting()
        cueButtonContainer.visibility = View.GONE
        skipButton.visibility = View.GONE
        showCreditsTillTheEnd = true
        suggestionsView.visibility = View.GONE
    }

    override val extraParams: Map<String, String>?
        get() = super.extraParams

    /**
     * Returns whether the requested expert mode state was applied. Enabling it over an expanded
     * collection, outside a rotation, shows a dialog and returns false. Otherwise the live TV
     * sheet stays visible unless expert mode is off on a phone in portrait.
     */
    override fun switchExpertModeCollection(isEnabled: Boolean, isOnOrientationChange: Boolean): Boolean {
        return if (playerControlView.isCollectionExpanded() && isEnabled && !isOnOrientationChange) {
            showExpertModeDialog()
            false
        } else {
            playerControlView.setTabsVisibleState(isEnabled)

            val showSheet = isEnabled || !isPhonePortrait()
            playerControlView.setLiveTvSheetVisible(showSheet)
            playerControlView.setExpartStyle(isEnabled)
            isEnabled
        }
    }

    /**
     * Shows the PG overlay once playback passes the recorded start by one second. For example, a
     * VOD start of 5,000 ms compares progress with the player position of 6,000 ms, and the
     * overlay is shown once, when progress reaches it. Every call also passes the progress on to
     * the controller.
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
                pgOverlayOnStartPos = null
                this.showPGOverlayOrControls()
            }
        }

        playerController.setStreamProgress(currentStreamProgress)
    }

    override val trackedName: String get() = super.trackedName

    /**
     * Like queueAsset, the restart EPG is cleared before the asset's channel is refreshed in a
     * coroutine.
     */
    override fun updateCurrentAsset(asset: ShortAsset) {
        restartEpgUpdater.clearEpg()
        lifecycleScope.launch {
            refreshChannelCoroutine(asset)
        }
    }

    // region Listeners
    // endregion

    private val trackSelectionCallback = object : AudioTextTrackSelectionView.Callback, TrackSelectionCallback {
        override fun onShowSubtitle(title: String?, preamble: String?) {
            trackSelectionView.updateShownSubtitle(title, preamble)
        }

        override fun onDismiss() {
            finish()
            this@PlayerActivity.openCaptionSettings()
        }

        override fun isCaptionsWarningDismissed() = false

        // The channel reported with a language change falls back to the series when the asset data
        // has no channel.
        override fun onTracksChanged(activeAudioTrack: String?, activeTextTrack: String?) {
            val tracker = analyticsTracker
            val asset = currentPlayingAssetData?.programOrEpisode
            val channel = currentPlayingAssetData?.channel ?: currentPlayingAssetData?.series

            tracker.eventPlayerButtonLanguage(asset, channel, activeAudioTrack, activeTextTrack)
        }
    }

    /**
     * A change of font scale reapplies the fixed subtitle size from resources, so the scale itself
     * is not applied. Toggling captions while in picture-in-picture broadcasts pip_close.
     */
    private val captioningChangeListener =
        object : CaptioningManager.CaptioningChangeListener() {
            override fun onFontScaleChanged(fontScale: Float) {
                applySubtitleTextSize()
            }

            override fun onEnabledChanged(enabled: Boolean) {
                if (isInPictureInPictureMode) {
                    sendBroadcast(Intent("pip_close"))
                }
                super.onEnabledChanged(enabled)
            }
        }

    /**
     * Each non-null blackout interval emitted by the repository is shown as an OSD.
     */
    private fun observeBlackoutIntervals() {
        val intervals = blackoutRepository.blackouts
        lifecycleScope.launch {
            intervals.collect {
                it?.let { showBlackoutDialog(it) }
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

    /**
     * Leaves picture-in-picture before the PIN screen opens. The orientation is passed only when
     * it is portrait or landscape, otherwise null.
     */
    internal fun createPinRequest(pinAction: PinAction, doOnResult: (PinResult) -> Unit): PinContractData {
        startActivityFromPip(PlayerActivity::class.java)
        val orientation = resources.configuration.orientation.takeIf {
            it == Configuration.ORIENTATION_PORTRAIT || it == Configuration.ORIENTATION_LANDSCAPE
        }
        return PinContractData(pinAction, orientation, doOnResult = doOnResult)
    }

    /**
     * The listener registered here is removed in onDestroy; if the service is unavailable, nothing
     * is registered.
     */
    private fun registerCaptioningListener() {
        captioningManager = getSystemService(Context.CAPTIONING_SERVICE) as? CaptioningManager
        captioningManager?.addCaptioningChangeListener(captioningChangeListener)
    }

    /**
     * The dialog's action closes the player.
     */
    private fun showSignUpDialog() {
        DialogHelper.showDialog(
            activity = this@PlayerActivity,
            title = "sg.ui.signup.subscribe",
            description = "sg.ui.signup.other_device",
            showOkButton = true,
            leftButtonKey = "sg.ui.action.cancel",
            rightButtonCallback = {
                closeActivity()
            }
        )
    }

    /**
     * Observed as LiveData with the activity as owner. When a cast session connects, the player
     * closes unless a trailer is playing or the current asset is a deep link; with no current
     * asset it closes as well.
     */
    private fun observeCastState() {
        observeFlow(this, playerViewModel.castState) { castState: CastState ->
            val isTrailer = assetInfo?.asset is ShortTrailer
            playerControlView.updateCastState(castState, isTrailer)

            if (castState.isConnected && currentAsset() !is ShortTrailer) {
                val currentAsset = currentAsset()
                if (currentAsset == null || !currentAsset.deepLink) {
                    closeActivity()
                }
            }
        }
    }

    /**
     * ADJUST_SAME with FLAG_SHOW_UI shows the system volume panel without changing the volume.
     */
    private fun showVolumePanel() {
        audioManager.adjustSuggestedStreamVolume(
            AudioManager.ADJUST_SAME,
            AudioManager.USE_DEFAULT_STREAM_TYPE,
            AudioManager.FLAG_SHOW_UI
        )
        controlsTracker().trackVolumeShown()
    }

    /**
     * Binds each emission to the fingerprint overlay; a null value clears it.
     */
    private fun observeFingerprintOverlay() {
        val fingerprintOverlay = playerViewModel.fingerprintOverlayModel
        lifecycleScope.launch {
            fingerprintOverlay.collect {
                if (it != null) {
                    fingerprintOverlayViewHelper?.bind(it)
                } else {
                    fingerprintOverlayViewHelper?.bind(null)
                }
            }
        }
    }

    /**
     * Registration takes precedence over subscription. When neither applies, the sign-up dialog is
     * shown.
     */
    internal fun checkAuthenticationStatus() {
        lifecycleScope.launch {
            if (playerViewModel.shouldRegister()) {
                playerTracker().trackSignUpClick(screenName)
                openLoginForResult(
                    this@PlayerActivity,
                    SIGN_UP_REQUEST_CODE,
                    AuthenticationFunction.Register
                )
                return@launch
            }
            if (playerViewModel.canSubscribe()) {
                playerTracker().trackSignUpClick(screenName)
                checkSignupRequired()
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
        // Example: the stream started 30 minutes ago and the restart buffer is 3,600 s. Then
        // streamDuration is 1,800,000 ms, and a content position of 1,200,000 ms gives now minus
        // 600,000 ms. Once more time has passed than the buffer holds, the buffer length is used
        // instead. Without a start time, the buffer or the player's duration is used.
        if (isRestart) {
            // Without a player there is nothing to measure, so the result is not paused and has no
            // position.
            val player = playerController.player ?: return false to null
            val isPaused = !playerControlView.isPlaying()
            playerControlView.isPlaying()
            val timeSinceStart = recoveryAssetMediaUrl?.mediaUrl?.start?.let { start ->
                now - timeInMillis(start)
            }
            val restartBuffer = recoveryAssetMediaUrl?.mediaUrl?.restartBuffer?.let {
                TimeUnit.SECONDS.toMillis(it.toLong())
            }
            val streamDuration =
                if (timeSinceStart != null && timeSinceStart < (restartBuffer ?: Long.MAX_VALUE)) {
                    timeSinceStart
                } else {
                    restartBuffer ?: player.duration
                }
            val position = now - (streamDuration - player.contentPosition)
            return isPaused to position
        }
        return false to null
    }

    /**
     * Each forced-logout notification triggers the authentication check.
     */
    private fun observeStreamEvents() {
        val streamEvents = playerViewModel.showForceLogoutNotificationSharedFlow
        lifecycleScope.launch {
            streamEvents.collect {
                checkAuthenticationStatus()
            }
        }
    }

    /**
     * Playback is stopped before the error OSD is shown, and the controller's asset parameters are
     * attached to the OSD for reporting.
     */
    private fun showOsdError(
        message: String,
        context: PlayerStatsContext,
        title: String? = null,
        errorCode: String? = null,
        errorLevel: ErrorLevel? = null,
        fragmentToRedirect: Fragment? = null,
        fragmentButtonLabel: String? = null
    ) {
        playerController.stopPlayback()
        val params = playerController.getAssetParams()
        showOsd(
            OSDData(
                message,
                title,
                errorCode = errorCode,
                errorLevel = errorLevel,
                context = context,
                additionalParams = params,
                fragmentToRedirect = fragmentToRedirect,
                fragmentButtonLabel = fragmentButtonLabel
            )
        )
    }

    /**
     * Milliseconds since the analytics session started, as text, or "0" when there is no session
     * start time.
     */
    private fun sessionDuration(): String {
        val sessionStart = playerController.getAnalytics()?.getCurrentSessionInitTime() ?: 0L
        return (if (sessionStart != 0L) now - sessionStart else 0L).toString()
    }

    // Caps the bitrate at 1000000 unless a lower, non-zero limit is configured and enabled.
    private fun maxBitrate(): Int {
        // Example: an enabled limit of 500,000 is returned as it is; a limit of 0, a disabled
        // limit or a limit of 1,000,000 or more returns 1,000,000.
        val configuredBitrate = controlsHelper.getMobileDataRestriction()
        if (controlsHelper.isQualityLimitEnabled() && configuredBitrate < 1000000 && configuredBitrate != 0) {
            return configuredBitrate
        }
        return 1000000
    }

    private fun observeAssetFlow() {
        // take(1) means the navigation buttons are rebound only for the first emission.
        val assetFlow = dataSource.take(1)
        lifecycleScope.launch {
            assetFlow.collect {
                updateNavigationButtons()
            }
        }
    }

    /**
     * The image is loaded only when it is to be shown and a URL exists. The container is shown or
     * hidden at once, while the image fades over 500 ms.
     */
    private fun showBackgroundImage(show: Boolean, imageUrl: String?) {
        if (imageUrl != null) {
            val url = if (show) imageUrl else null
            if (url != null) {
                backgroundImage?.loadImage(url)
            }
        }
        overlayContainer().visibility = if (show) View.VISIBLE else View.GONE
        if (show) {
            backgroundImage?.fadeIn(500L)
        } else {
            backgroundImage?.fadeOut(500L)
        }
    }

    private fun observeNextAssets() {
        lifecycleScope.launch {
            playerViewModel.suggestionStateFlow.collect { suggestion ->
                suggestion?.let { showSuggestions(it) }
            }
        }
    }

    /**
     * The continue-watching flag is cleared synchronously before the coroutine that fetches and
     * starts the new stream is launched.
     */
    private fun startPlayback(
        asset: ShortAsset,
        startingPoint: PlayerStartingPoint,
        playlistParam: String? = null,
        initialPosition: Long? = null,
        isFromRestart: Boolean = false,
        isPaused: Boolean = false,
        isExpertMode: Boolean = false
    ) {
        shouldHandleByContinueWatching = false
        lifecycleScope.launch {
            play(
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
        val shouldTempHideSuggestion = cueButtonContainer.isVisible && !suggestionsView.isVisible
        // While the skip credits buttons are up and suggestions are not yet visible, the
        // suggestions stay hidden.
        suggestionsView.isVisible = isSuggestionVisible && !shouldTempHideSuggestion

        // The first branch only syncs visibility: the card is shown when binge watching is due and
        // the card has been bound. A countdown starts only when the card is hidden, binge watching
        // is due, a countdown value exists and the controls are not in a special mode.
        when {
            bingeWatchingView.isVisible || !isBingeWatchingVisible || countdownInSeconds == null || isPlayerControlsInMode() -> {
                bingeWatchingView.isVisible = isBingeWatchingVisible && bingeWatchingView.isInitialized()
            }
            else -> {
                playerControlView.setControlsVisible(false)

                bingeWatchingView.isVisible = isBingeWatchingVisible
                // The duration source is METADATA when the media URL has a credits cue point, else
                // TVAPI. Clicking the card skips to the end of the content.
                bingeWatchingView.startCountDown(
                    initialCountDown = countdownInSeconds,
                    isVOD = assetInfo?.asset is VodAsset,
                    sourceOfDuration = if (recoveryAssetMediaUrl?.mediaUrl.hasCreditsCuePoint()) SourceOfDuration.METADATA else SourceOfDuration.TVAPI,
                    onClick = ::seekToTheEnd
                )

                // Track the event only while binge watching is displayed
                @Suppress("NAME_SHADOWING") val assetDataForNextContent =
                    if (bingeWatchingView.isVisible) assetDataForNextContent else null
                assetDataForNextContent?.let { analyticsTracker.eventPlayerExtendedData("player_button_continue_watching", it) }
            }
        }

        // Visibility of Suggestions or BingeWatchingView affects the ExpertMode layout
        if ((bingeWatchingView.isVisible || suggestionsView.isVisible) && expertModeViewContainer.isVisible) {
            swapViewData(playerViewData, expertModeViewData)
        }
    }

    /**
     * Used as the default error action: the player closes and the main screen opens on its MORE
     * component.
     */
    private fun openMoreScreen() {
        closeActivity()
        startActivity(TVApiMainActivity.createIntent(this, ComponentType.MORE))
    }

    // Start of the stream when restarting later than the past asset, else start of the past asset
    private fun resolveInitialPosition(isRestart: Boolean, pastAsset: PastAsset?, mediaUrl: MediaUrl): Long? {
        // A missing stream start becomes -1, so the restart branch is not taken. Example: on a
        // restart where the stream starts at 10:05 and the past asset at 10:00, the stream start
        // in milliseconds is returned.
        val mediaUrlStart = mediaUrl.start?.timeInMillis() ?: -1L
        val pastAssetStart = pastAsset?.startTime ?: 0L
        return if (isRestart && mediaUrlStart > pastAssetStart) {
            mediaUrl.start?.timeInMillis() ?: pastAsset?.startTime
        } else {
            pastAsset?.startTime
        }
    }

    /**
     * Clears the skip credits UI and rearms showTimeInfo; suggestions are shown again only if a
     * skip credits window was actually set up.
     */
    override fun resetTimeInfo() {
        cueButtonContainer.isVisible = false
        skipButton.clear()

        // Suggestions are only restored once skip credits have been set up
        if (hasSetupSkipCreditsBeenCalled) {
            suggestionsView.isVisible = isSuggestionVisible
        }
        hasSetupSkipCreditsBeenCalled = false
        skipButton.visibility = View.GONE
    }

    private fun observeNotificationState() {
        lifecycleScope.launch {
            playerViewModel.notificationStateFlow.collect { state -> showOsd(state) }
        }
    }

    /**
     * Each seek-to-live event from the view model reloads the stream.
     */
    private fun observeReloadRequests() {
        lifecycleScope.launch {
            playerViewModel.seekLiveStreamEvent.collect { playerController.reloadStream() }
        }
    }

    /**
     * The player's OSD events and the suggestion state are collected in separate coroutines, so
     * one flow does not wait for the other.
     */
    private fun observePlaybackEvents() {
        lifecycleScope.launch {
            playerController.observeOsd().collect { event -> event?.let { showOsd(it) } }
        }

        // observe next asset suggestions state
        lifecycleScope.launch {
            playerViewModel.suggestionStateFlow.collect(NextAssetsCollector(this@PlayerActivity))
        }

    }

    /**
     * Player states and restriction updates are collected by their own collector objects, which
     * receive this activity.
     */
    private fun observePlayerStates() {
        lifecycleScope.launch {
            playerController.observeState().collect(PlayerStateDispatcher(this@PlayerActivity))
        }
        lifecycleScope.launch {
            playerController.observeRestriction().collect(PlaybackStateCollector(this@PlayerActivity))
        }
    }

    /**
     * Each error reason the controller reports is passed to a MediaUrlCollector for this activity.
     */
    private fun observeErrorReasons() {
        lifecycleScope.launch {
            playerController.observeErrorReason().collect(MediaUrlCollector(this@PlayerActivity))
        }
    }

    /**
     * A successful logout finishes the activity without setting a result intent.
     */
    private fun observeLogoutSuccess() {
        lifecycleScope.launch {
            playerViewModel.onLogoutSuccessSharedFlow.collect {
                finish()
            }
        }
    }

    /**
     * Back on Wi-Fi the stream is retried; on mobile data the restrictions of the current stream
     * are checked again. Other connection types are ignored.
     */
    private fun observeConnectionType() {
        lifecycleScope.launch {
            playerViewModel.onMobileDataFlow.collect { connectionType ->
                when (connectionType) {
                    ConnectionType.WIFI -> onWifiReconnected()
                    ConnectionType.MOBILE -> onWifiDisconnected()
                    else -> Unit
                }
            }
        }
    }

    /**
     * The play/pause control follows the player's playing state; a resumed stream also hides the
     * loading indicator.
     */
    private fun observePlayingState() {
        lifecycleScope.launch {
            playerController.observeIsPlaying().collect { isPlaying ->
                if (isPlaying) {
                    onPlaybackCont()
                } else {
                    onPlaybackUnderflow()
                }
            }
        }
    }

    /**
     * The block runs only after the entitlement and roaming checks pass. When a check fails, an
     * OSD is shown and the player closes if shouldCloseActivity is true.
     */
    private fun checkRequirementsAndPlay(asset: ShortAsset, shouldCloseActivity: Boolean = true, doIfPassedRequirements: () -> Unit) {
        lifecycleScope.launch {
            if (arePlaybackRequirementsMet(asset, shouldCloseActivity)) {
                doIfPassedRequirements()
            }
        }
    }

    /**
     * The selected view takes 60% of the width and the other 40%, and each player gets the
     * matching art size.
     */
    private fun splitViewData(
        selectedViewData: BasePlayerActivity.PlayerViewData,
        secondViewData: BasePlayerActivity.PlayerViewData,
        descView: View? = null
    ) {
        secondViewData.view.animateWidthPercent(0.4f, descView)
        selectedViewData.view.animateWidthPercent(0.6f, descView)
        playerController.setViewMode(secondViewData.mode, ArtSize.SMALL)
        playerController.setViewMode(selectedViewData.mode, ArtSize.LARGE)
    }

    /**
     * The ConstraintSet is cloned before the delayed transition begins and applied after it, so
     * the transition records the old layout and animates to the new width. Both descriptions hide
     * at the start; only descView reappears when the transition ends.
     */
    private fun View.animateWidthPercent(percent: Float, descView: View? = null, onTransitionEnd: () -> Unit = {}) {
        val constraintSet = ConstraintSet()

        AutoTransition().apply {
            addListener(object : Transition.TransitionListener {
                override fun onTransitionStart(transition: Transition) {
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
            TransitionManager.beginDelayedTransition(playerContainer, this)
            constraintSet.constrainPercentWidth(this@animateWidthPercent.id, percent)
            constraintSet.applyTo(playerContainer)
        }
    }

    private fun applyBlackout(assetId: String, blackout: Blackout) {
        blackoutsManager.setBlackouts(assetId, blackout)
    }

    /**
     * Only VOD assets show a parental rating. The Nicam icon set is used when no icon type is
     * stored.
     */
    private fun showAgeRating(asset: ShortAsset) {
        when (asset) {
            is ShortVod -> showParentalRating(
                age = asset.age,
                ratingCategories = asset.ratingCategories,
                translator = translator,
                pgIconType = sharedPrefs.pgIconType ?: PGIconType.Nicam
            )
            else -> Unit
        }
    }

    internal fun applyAdBreakData(adData: NorvatorAdBreakData) {
        // A streamProgress of -1 is replaced with the player's current buffer position before the
        // ads container is positioned.
        val updatedAdData = if (adData.streamProgress == -1L) adData.copy(streamProgress = playerController.getBufferPosition()) else adData

        playerControlView.setAdsContainerParams(updatedAdData)

        if (isPlayerControlsInMode()) {
            hidePGOverlay()
        }
    }

    /**
     * The controls are shown before the OSD. The message includes the end of the blackout when
     * BlackoutManager can format it, else the plain message is used.
     */
    internal fun showBlackoutDialog(blackout: BlackoutInterval) {
        playerController.showControls()
        val dateString = formatEndTime(blackout.end)?.let {
            translator.translate("sg.ui.error.tv.blackout", it)
        } ?: translator.translate("sg.ui.error.tv.blackout")

        showOsd(
            OSDData(
                label = dateString,
                title = "sg.ui.blackout.title",
                errorCode = "910",
                errorLevel = ErrorLevel.INFO,
                context = PlayerStatsContext.PLAYER
            )
        )
    }

    /**
     * The controller's loading state is routed to a CastingStateCollector for this activity.
     */
    private fun observeCastingState() {
        val isLoading = playerController.observeIsLoading()
        lifecycleScope.launch {
            isLoading.collect(CastingStateCollector(this@PlayerActivity))
        }
    }

    /**
     * Clears everything the previous stream left behind: the restart flag, stream-end actions,
     * suggestion state, open dialogs, the player, debug values, the recovery URL, blackouts, view
     * model state and the preview loader. The loading state is forced on first.
     */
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
        imagePreviewLoader = null
    }

    /**
     * Handles each player state. IDLE restarts the fingerprint scan and LOADING shows the loader.
     * ENDED and STARTED act only when the main player view is full size.
     */
    internal fun handlePlayerState(playerState: PlaybackState) {
        when (playerState) {
            PlaybackState.IDLE -> {
                playerViewModel.startFingerprintScan()
            }

            PlaybackState.LOADING -> {
                setLoadingVisible(true)
            }

            PlaybackState.ENDED -> {
                eventWithSessionTime = false
                val playerViewInfo = playerController.createPlayerView(DisplayMode.NORMAL)
                if (playerViewInfo != null && playerViewInfo.isFullSize) {
                    val continueFrom = recoveryAssetMediaUrl?.mediaUrl?.continueFrom
                    val mediaUrlData = recoveryAssetMediaUrl
                    val asset = assetInfo?.asset

                    // Reload the stream from the recovery media url, otherwise refresh the playback state
                    val reloadJob = if (continueFrom != null && mediaUrlData != null && asset != null) {
                        lifecycleScope.launch {
                            playerViewModel.fetchMediaUrlTimeData(asset)?.let { result ->
                                playerViewModel.loadMediaUrl(
                                    asset = asset,
                                    mediaUrlTimeData = result,
                                    startingPoint = mediaUrlData.startedFrom,
                                    isExpertMode = false
                                )
                            } ?: refreshPlaybackState()
                        }
                    } else {
                        null
                    }
                    if (reloadJob == null) {
                        refreshPlaybackState()
                    }
                }
            }

            PlaybackState.STARTED -> {
                setLoadingVisible(false)
                // The waiting block runs once and is then replaced with an empty block, so a later
                // STARTED state does not run it again.
                doWhenStreamReady()
                doWhenStreamReady = {}
                val playerViewInfo = playerController.createPlayerView(DisplayMode.NORMAL)
                if (playerViewInfo != null && playerViewInfo.isFullSize) {

                    // Keep screen on while playing
                    if (isInitialStart) {
                        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
                        clearInitialStart()
                    }
                    // On the first start after a content switch, the point from which the PG
                    // overlay waits is recorded: the wall clock for live channels, else the player
                    // progress.
                    if (switchContent) {
                        isHandleByContinueWatching = false

                        pgOverlayOnStartPos =
                            if (recoveryAssetMediaUrl?.let { isChannelPlayback(it.asset, it.isRestart) } == true)
                                now
                            else
                                playerController.progress

                        switchContent = false
                    }

                    refreshTracks()
                    playerViewModel.startFingerprintIfMediaPresent()
                    eventWithSessionTime = true
                }
            }
        }

    }

    /**
     * The previous collection is cancelled first, so repeated calls from onPlayerReady keep a
     * single collector.
     */
    private fun observeSelectedTrack() {
        selectTrackAnalyticsEventJob?.cancel()

        selectTrackAnalyticsEventJob = lifecycleScope.launch {
            trackSelectionView.onSelectedFlow.collect(TrackSelectionCollector(this@PlayerActivity))
        }

    }

    /**
     * Waits 200 ms and hides the controls. In picture-in-picture an OSD that closes the activity
     * broadcasts pip_close, and any other OSD is only logged. Outside it, the error handler shows
     * the OSD with the session duration.
     */
    internal fun showOsd(data: OSDData) {
        lifecycleScope.launch {
            delay(200)

            playerControlView.setControlsVisible(false)

            if (data.closeActivity && isInPictureInPictureMode) {
                sendBroadcast(Intent("pip_close"))
            } else if (isInPictureInPictureMode) {
                Log.e("player", "Showing dialog inside PIP is not allowed")
            } else {
                errorHandler?.handleError(
                    data,
                    currentPlayingAssetData,
                    if (eventWithSessionTime) sessionDuration() else "0"
                )
            }
        }
    }

    /**
     * When the media URL has no credits cue of its own, the controller's end marker for the asset
     * is added to the timeline.
     */
    private fun restoreRecoveryCue() {
        recoveryAssetMediaUrl?.let {
            val asset = it.asset
            if (!it.mediaUrl.hasCreditsCuePoint()) {
                playerController.getEventTimelineCue(asset)?.let { prevEndMarker ->
                    playerControlView.addTimelineCue(prevEndMarker)
                }
            }
        }
    }

    /**
     * Starts a new stream from fetched time data; without that data nothing changes. resetPlayback
     * clears isRestart and the recovery URL, so the new restart flag is stored only after the
     * reset.
     */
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
        // Without time data there is no media URL to load.
        data ?: return

        playerView.player = playerController.player
        updateUiAssetInfo(asset)
        switchContent = true

        showAgeRating(asset)

        // The closure reads recoveryAssetMediaUrl when onNextApiCall runs it, which is after the
        // new media URL has arrived. Trailers and streams with a continueFrom value skip the
        // continuous playback load.
        checkBingeWatching = {
            val continueFrom = recoveryAssetMediaUrl?.mediaUrl?.continueFrom

            if (continueFrom == null && asset !is ShortTrailer) {
                playerViewModel.loadContinuousPlayback(
                    asset.id,
                    asset.toSeriesInfo(),
                    playlistParam
                )
            }

            checkBingeWatching = null
        }

        resetPlayback()
        this.isRestart = isRestart
        playerViewModel.stopFingerprintScan()
        playerController.playAsset(asset = asset)

        // A channel shows the title of its current programme when it has one.
        val title = if (asset is ShortChannel) asset.now?.title ?: asset.title else asset.title
        playerDesc.text = title

        playerViewModel.loadMediaUrl(
            asset = asset,
            mediaUrlTimeData = data,
            isRestart = isRestart,
            startingPosition = initialPositionMs,
            isPaused = isPaused,
            startingPoint = startingPoint ?: PlayerStartingPoint.MANUAL,
            isExpertMode = isExpertMode
        )
    }

    /**
     * In picture-in-picture the next asset is not played; the PiP window is asked to close
     * instead. A series asset is started again from a freshly built player intent; any other asset
     * is played in place.
     */
    private suspend fun playNextAsset(asset: ShortAsset, initialPosition: Long?, playlistParam: String?) {
        if (isInPictureInPictureMode) {
            sendBroadcast(Intent("pip_close"))
            return
        }
        playerController.setPaused(true)
        if (!asset.isSeriesAsset()) {
            playAsset(asset, playlistParam, initialPosition, true)
        } else {
            // Series assets are restarted from a new player intent
            val intent = playerViewModel.createPlayerIntent(
                asset,
                playlistParam,
                PlayerStartingPoint.BINGE_PROGRAM_END
            )
            handleIntent(intent)
        }
    }

    /**
     * Only acts while suggestions are visible: the credits stop running to the end, and the
     * suggestions and skip credits UI are hidden.
     */
    private fun hideCreditsAndSuggestions() {
        if (isSuggestionVisible) {
            showCreditsTillTheEnd = false
            val view = suggestionsView
            view.resetSuggestions()
            view.hide()
            hideControls()
        }
    }

    /**
     * Saves the audio languages of the current tracks as the preferred ones.
     */
    private fun syncPlayerControls() {
        val tracks = playerController.tracks
        sharedPrefs.setTracks(tracks)
    }

    /**
     * Shows the roaming message as an informational OSD.
     */
    private fun showOsd() {
        showOsd(
            OSDData(
                label = LanguageRepository.getRoamingMessage(sharedPrefs),
                errorLevel = ErrorLevel.INFO,
                context = PlayerStatsContext.PLAYER
            )
        )
    }

    /**
     * The controls show the asset, its restart state and whether it is bookmarked before the asset
     * becomes the episode and starts playing.
     */
    private fun loadAndShowAsset(
        asset: ShortAsset,
        showControls: Boolean
    ) {
        lifecycleScope.launch {
            playerControlView.updateEpisode(
                asset,
                isRestart,
                playerViewModel.isBookmarkAlreadyAdded(asset, trackedName)
            )
            playerControlView.setControlsVisible(showControls)
            setEpisode(asset)
            launchAsset(asset)
        }
    }

    private fun resetSuggestionFlags() {
        shouldShowSuggestion = false
        shouldShowBingeWatching = false
    }

    /**
     * Opens the sign-up page with result code 1234 when the provision has a simple sign-up URL;
     * that result later closes the player.
     */
    private fun checkSignupRequired() {
        lifecycleScope.launch {
            val provision = playerViewModel.getProvision()
            val authFunctions = provision?.getAuthenticationFunctions()
            val signupUrl = authFunctions?.get(AuthenticationFunction.SimpleSignup)?.url

            if (provision != null && authFunctions != null && signupUrl != null) {
                webViewContract.launch(
                    CustomTabsContract.WebViewData(
                        signupUrl,
                        1234
                    )
                )
                innerWebViewEnabled = true
            } else {
                // No sign-up URL available, close activity.
                closeActivity()
            }
        }
    }

    /**
     * Drops the stream-end action and the suggestion flags, and asks for the PIN again for the
     * next series asset.
     */
    private fun resetAfterStreamEnd() {
        doAfterStreamEnds = {}
        resetSuggestionFlags()
        shouldNotAskForPinWhileWatchingSeries = false
    }

    /**
     * Removes the skip credits UI before the click action runs.
     */
    private inline fun hideAndRun(callback: () -> Unit) {
        cueButtonContainer.visibility = View.GONE
        skipButton.visibility = View.GONE
        callback.invoke()
    }

    /**
     * A successful verification mutes the player before the follow-up runs; a volume key unmutes
     * it. Any other result closes the player with the programme that needed the PIN.
     */
    internal fun handlePinResult(epg: ShortAsset, it: PinResult, doAfterSuccess: () -> Unit) {
        when (it) {
            PinResult.SUCCESSFUL_VERIFICATION -> {
                playerController.setMuted(true)
                doAfterSuccess.invoke()
            }
            else -> closeActivity(epg)
        }
    }

    /**
     * The from view grows to full width and the other collapses to zero. The player controls come
     * back only after the from view's transition ends, and suggestions are closed first without
     * closing the activity.
     */
    private fun swapViewData(from: BasePlayerActivity.PlayerViewData, to: BasePlayerActivity.PlayerViewData) {
        closeSuggestions(false)
        from.view.animateWidthPercent(
            1.0f,
            onTransitionEnd = {
                showPlayerControls()
            }
        )
        to.view.animateWidthPercent(0.0f)
        playerController.setViewMode(to.mode, ArtSize.NONE)
        playerController.setViewMode(from.mode, ArtSize.FULL)
    }

    /**
     * Returns whether the asset is already bookmarked on this screen; the result is used as
     * hasBookmark and for updateEpisode.
     */
    private suspend fun checkAssetAccess(asset: ShortAsset): Boolean {
        return playerViewModel.isBookmarkAlreadyAdded(asset, trackedName)
    }

    /**
     * The controls animate in only when the control view says its UI should be shown.
     */
    private fun restorePlayerUi() {
        playerControlView.selectCurrentChannel()
        hideOverlay()
        if (playerControlView.shouldShowUi) {
            startControlsAnimation(true, true)
        }
    }

    /**
     * The fragment goes on the back stack, so Back removes it. The transaction is committed only
     * while the activity is not destroyed.
     */
    private fun showFragment(fragment: Fragment) {
        val transaction = supportFragmentManager.beginTransaction()
        transaction.addToBackStack(null)
        transaction.replace(R.id.fragment_container, fragment)
        if (!isDestroyed) {
            transaction.commit()
        }
        fragmentContainer.visibility = View.VISIBLE
    }

    /**
     * Embedded styles are ignored and the subtitles use the design colours with transparent window
     * and edge colours, drawn 10% above the bottom edge.
     */
    private fun configureSubtitles() {
        playerView.subtitleView?.apply {
            setApplyEmbeddedStyles(false)
            setBottomPaddingFraction(0.1f)
            setStyle(
                CaptionStyleCompat(
                    ContextCompat.getColor(this@PlayerActivity, DesignR.color.titleColor),
                    ContextCompat.getColor(this@PlayerActivity, DesignR.color.solidButtonRipple),
                    Color.TRANSPARENT,
                    CaptionStyleCompat.EDGE_TYPE_NONE,
                    Color.TRANSPARENT,
                    null
                )
            )
            applySubtitleTextSize()
        }
    }

    private fun hideTabsAndControls() {
        playerControlView.setTabsVisibleState(false)
        playerControlView.setControlsVisible(false)
    }

    /**
     * Without the emptyAsset extra the intent is used as it is. With it, the intent's extras are
     * rebuilt by the view model into a full player intent first, while the loader is shown.
     * Bundle.getInt returns 0 for a missing orientation.
     */
    private fun handleLaunchIntent(data: Intent?) {
        if (data != null) {
            lifecycleScope.launch {
                setParams(data.paramsFromIntent())
                if (!data.hasExtra("emptyAsset")) {
                    handleIntentPlaylist(data)
                } else {
                    setLoadingVisible(true)
                    val asset = data.extras?.getSerializable("emptyAsset") as ShortAsset
                    val playlistParam = data.extras?.getString("playlistParam")
                    val orientation = data.extras?.getInt("orientation")
                    val intentStartingPoint = data.extras?.getSerializable("starting_point") as? PlayerStartingPoint
                    val isRestart = data.extras?.getBoolean("is_restart") ?: false
                    val addBookmark = data.extras?.getBoolean("add_bookmark") ?: false
                    val startingModel = playerViewModel.createPlayerIntent(
                        asset,
                        playlistParam,
                        intentStartingPoint,
                        orientation,
                        isRestart,
                        addBookmark,
                        true
                    )
                    handleIntentPlaylist(startingModel)
                }
            }
        }
    }

    /**
     * Creates the error handler with callbacks that route its actions back into this activity.
     */
    private fun initErrorHandler() {
        errorHandler = PlayerErrorHandler(this, translator, object : PlayerErrorHandler.PlayerErrorCallback {

            override fun showErrorMessage(translatedLabel: String, errorOSD: OSDData) {
                playerController.showError(translatedLabel, errorOSD)
            }

            override fun isAnonymous(): Boolean = !sharedPrefs.isLoggedIn()

            override fun goBack() = this@PlayerActivity.closeActivity()

            override fun signUp() = checkAuthenticationStatus()

            override fun canPurchase(): Boolean = playerViewModel.isFlavorEnabled()

            override fun setDialogAction(value: () -> Unit) {
                currentDialogBuilder = value
            }

            override fun setDialog(value: AlertDialog?) {
                currentDialog = value
            }

            override val showAction: () -> Unit
                get() = currentDialogBuilder

            // The view model's preferred locale is used, else the device default.
            override val locale: Locale
                get() = playerViewModel.getPreferredLocale().value ?: Locale.getDefault()

            override fun showDefaultError() = openMoreScreen()

            override fun redirectToFragment(fragment: Fragment) = showFragment(fragment)

            override fun closeActivity(upsellParams: UpsellParams?) =
                this@PlayerActivity.closeActivity(upsellParams = upsellParams)
        })
    }

    /**
     * Players are attached, and the subtitles configured, before the overlay is created. The
     * expert mode back button makes the main player full width again.
     */
    private fun initFingerprintOverlay() {
        attachPlayers()
        fingerprintOverlayViewHelper = FingerprintOverlayView(playerContainer)
        val view = backFromExpertMode
        view.setOnClickListener { swapViewData(playerViewData, expertModeViewData) }
        view.contentDescription = translator.translate("sg.ui.action.expertmode.hide")
    }

    /**
     * The first call registers every collector. Later calls rebind only the binge-watch collector,
     * and a null playlist becomes an empty string.
     */
    private fun initPlayerViews(playlistParam: String?) {
        // Collectors stay registered for the activity's lifetime; a later intent only rebinds the
        // binge-watch playlist.
        if (arePlayerViewsInitialized) {
            observeBingeWatch(playlistParam.orEmpty())
            return
        }
        arePlayerViewsInitialized = true
        observeNotificationState()
        observeNextAssets()
        observeReloadRequests()
        observePlayerStates()
        observePlayingState()
        observePlaybackEvents()
        observeBingeWatch(playlistParam.orEmpty())
        observePlaybackUpdates()
        observeCastState()
        observeSelectedTrack()
        observeCastingState()
        observeLogoutSuccess()
        observeFingerprintOverlay()
        observeStreamEvents()
        observeErrorReasons()
        observeConnectionType()
        observeBlackoutIntervals()
        observeControlsVisibility()
    }

    private fun stopTimelineUpdates() {
        restartEpgUpdater.clearEpg()
    }

    /**
     * Builds the control view's model for a media URL. The asset info's asset wins over the URL's
     * asset, and the episode decides start and end times. The stop marker comes from the initial
     * position, else the marker's position, else 0. duration is a lambda, so it is computed when
     * read, after the player knows the duration.
     */
    private suspend fun buildPlayerDataModel(assetMediaUrl: AssetMediaUrl) = PlayerDataModel(
        asset = assetInfo?.asset ?: assetMediaUrl.asset,
        episode = episode,
        startTime = resolveInitialPosition(
            assetMediaUrl.isRestart,
            (episode ?: (assetInfo?.asset ?: assetMediaUrl.asset)) as? PastAsset,
            assetMediaUrl.mediaUrl
        ) ?: 0L,
        endTime = ((episode ?: (assetInfo?.asset ?: assetMediaUrl.asset)) as? PastAsset)?.endTime ?: 0L,
        stopMarkerPosition = assetMediaUrl.initialPosition
            ?: assetMediaUrl.mediaUrl.marker?.currentPlayablePosition()
            ?: 0L,
        duration = {
            getContentDuration(assetMediaUrl)
        },
        hasBookmark = checkAssetAccess(episode ?: (assetInfo?.asset ?: assetMediaUrl.asset)),
        isFav = checkAssetEntitlement(assetInfo?.asset ?: assetMediaUrl.asset),
        isRestart = assetMediaUrl.isRestart,
        isLive = isChannelPlayback(
            assetMediaUrl.asset,
            assetMediaUrl.isRestart
        ),
        isPlaying = !assetMediaUrl.isPaused,
        ffIntervals = assetMediaUrl.mediaUrl.restrictions?.disallowFastForwardIntervals,
        restartBufferInMillis = assetMediaUrl.mediaUrl.restartBuffer?.let { seconds ->
            TimeUnit.SECONDS.toMillis(seconds.toInt().toLong())
        },
        timelineCues = assetMediaUrl.mediaUrl.eventTimeline?.let { timeline ->
            EventTimelineCueMapper.map(timeline) { playerController.getSeekPosition(it) }
        },
        isExpertModeEnabled = playerControlView.isExpertModeOn(),
        isInMetaDataMode = playerControlView.inMetaDataMode
    )

    /**
     * Clears next-content analytics and resets the controls before fetching; if the time data
     * cannot be fetched, nothing plays.
     */
    private fun loadAndPlayAsset(
        asset: ShortAsset,
        playlistParam: String?,
        initialPosition: Long?,
        restart: Boolean,
        addBookmark: Boolean,
        startingPoint: PlayerStartingPoint?,
        forceRestart: Boolean
    ) {
        assetDataForNextContent = null
        playerController.hideControls()
        playerControlView.resetControlsState()
        lifecycleScope.launch {
            currentPlayingAssetData = playerViewModel.getAssetData(asset, playlistParam)
            val data = playerViewModel.fetchMediaUrlTimeData(
                asset,
                assetInfo?.isFromDetails ?: true
            )
            if (data != null) {
                startPlayback(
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
        suggestionsView.resetSuggestions()
        bingeWatchingView.resetState(afterOrientationChange)
    }

    /**
     * Loads the asset into the secondary player that expert mode uses. A new analytics session
     * starts first, and nothing is loaded if the media URL fetch returns no data.
     */
    private fun playNewAsset(asset: ShortAsset) {
        lifecycleScope.launch {
            playerController.getAnalytics()?.startSession(now, asset)
            playerViewModel.fetchMediaUrl(asset).getData()?.let {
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
                playerController.loadNewMediaUrl(this@PlayerActivity, assetMediaUrl, adsCallback = adsCallback)
            }
        }
    }

    internal val analyticsTracker get() = AppServiceLocator.analyticsTracker()

    internal val playbackTracker get() = AppServiceLocator.playbackTracker()

    /**
     * Playback of a resolved media URL. The data model is bound in a coroutine, while
     * restrictions, the recovery URL, the player load and the channel watcher are set
     * synchronously. The EPG channel watcher follows channels only; any other asset clears it.
     */
    private fun startPlayback(c: AssetMediaUrl) {
        hideSystemUi()
        lifecycleScope.launch {
            val mediaInfo = buildPlayerDataModel(c)
            initImagePreviewLoader(playerController, mediaInfo.duration)
            bindPlayerData(mediaInfo)
            // The expert-mode tabs of what plays, as setupPlayerView fills them after a rotation.
            with(mediaInfo) { showExpertModeQuery(asset.expertModeQueryParam() ?: episode?.expertModeQueryParam(), asset.expertModeCollectionParam() ?: episode?.expertModeCollectionParam(), asset) }
        }
        applyRestrictions(c, c.mediaUrl.restrictions)
        recoveryAssetMediaUrl = c
        playerController.loadMediaUrl(
            this,
            c,
            adsCallback,
            amplitudeParamsInterface = getAmplitudeParams(),
            assetData = currentPlayingAssetData
        )
        (c.asset as? ShortChannel)?.let { changeEpgForChannelWatcher.setChannel(it) }
            ?: changeEpgForChannelWatcher.clearChannel()
        // The channel switch event is sent once for this start and the flag is cleared.
        if (assetFromChannelSwitch) {
            assetFromChannelSwitch = false
            currentPlayingAssetData?.let {
                analyticsTracker.eventPlayerExtendedData(
                    "player_channel_switch",
                    it
                )
            }
        }
    }

    /**
     * Sends the next-episode event and seeks 10,000 ms past the player's duration, beyond the end
     * of the content.
     */
    private fun playNextEpisode() {
        assetDataForNextContent?.let {
            analyticsTracker.eventPlayerExtendedData(
                "player_button_next_episode",
                it
            )
        }

        playerController.player?.let { player -> seekToPosition(player.duration + 10000) }
    }

    /**
     * Stops the stream and runs the stored stream-end action, for example playing the next
     * binge-watching asset.
     */
    private fun startContinueWatching() {
        playerController.stopPlayback()

        lifecycleScope.launch {
            doAfterStreamEnds()
        }
        isHandleByContinueWatching = true
    }

    // For a channel, the program to show is its current one, else the given episode,
    // else the current program of the freshly loaded channel.
    private suspend fun resolveEpisodeOrNow(episode: ShortAsset?, asset: ShortAsset?): ShortAsset? {
        // For anything but a channel, the episode wins over the asset.
        if (asset !is ShortChannel) {
            return if (episode != null) {
                episode
            } else asset
        }

        var updateChannel: ShortAsset? = episode
        val channel = asset

        // The channel's own current programme wins. Only when there is neither a programme nor an
        // episode is the channel refreshed to find one; the result is a copy of the channel with
        // that programme.
        val now = channel.now
        if (now != null) {
            updateChannel = now
        } else if (episode == null) {
            updateChannel = playerViewModel.refreshChannel(channel)?.now
        }

        val episodeAsset = updateChannel as? EpisodeAsset
        // The episode's series title is copied onto the chosen programme when that programme is an
        // episode.
        episodeAsset?.seriesTitle = episode?.seriesTitle()

        val updateChannelWithPrograms = channel.copy(now = updateChannel)

        return updateChannelWithPrograms
    }

    /**
     * Hides the expert mode container and shows the controls. In expert mode, the animation is
     * cancelled and the live TV sheet is shown.
     */
    private fun showPlayerControls() {
        expertModeViewContainer.visibility = View.GONE
        expertModeView.visibility = View.INVISIBLE
        playerControlView.apply {
            visibility = View.VISIBLE
            if (isExpertModeOn()) {
                cancelControlsAnimation()
                resumeControlsTouch()
                setLiveTvSheetVisible(true)
                showControlsForExpertMode(context.isPhonePortrait())
            }
        }
    }

    /**
     * Zapping by swipe is allowed only outside phone portrait and once the controller is
     * initialized.
     */
    internal fun isPlaybackAllowed(): Boolean {
        val isPhonePortrait = isPhonePortrait()
        return !isPhonePortrait && isPlayerReady
    }

    /**
     * Blackouts apply only to live channel playback that has blackout data; they are mapped and
     * stored under the asset's id.
     */
    private fun handleBlackouts(asset: ShortAsset, blackouts: BlackoutResponse?) {
        if (isChannelPlayback(asset, isRestart) && blackouts != null) {
            applyBlackout(asset.id, BlackoutsMapper.map(blackouts))
        }
    }

    private fun isCurrentAssetChannel(): Boolean {
        val asset = assetInfo?.asset ?: return false

        return isChannelPlayback(asset, isRestart)
    }

    /**
     * A channel counts as live only when it is not restarted.
     */
    private fun isChannelPlayback(asset: ShortAsset, isRestart: Boolean): Boolean {
        return asset is ShortChannel && !isRestart
    }

    /**
     * The bitrate cap applies first when the quality limit is on. Then the first matching rule
     * shows an error and stops: Wi-Fi not allowed, mobile data not allowed, then cellular blocked
     * in settings. Otherwise a configured mobile data limit applies when the quality limit is off.
     */
    internal fun checkNetworkRestrictions(disallowMobileData: Boolean, disallowWifi: Boolean) {
        if (sharedPrefs.isQualityLimitEnabled())
            playerController.setRestriction(maxBitrate())

        if (playerViewModel.isWifiConnected() && disallowWifi) {
            showOsdError(
                "sg.ui.error.tv.wifi_not_allowed",
                PlayerStatsContext.PLAYER,
            )
            return
        }

        if (playerViewModel.isNetworkAvailable() && disallowMobileData) {
            showOsdError(
                "sg.ui.error.tv.mobile_data_not_allowed",
                PlayerStatsContext.PLAYER,
                errorCode = "102"
            )
            return
        }

        if (playerViewModel.isNetworkAvailable() && sharedPrefs.isBlockStreamViaCellular()) {
            showOsdError(
                "sg.ui.cellular.data.settings",
                PlayerStatsContext.PLAYER,
                "sg.ui.error.tv.cellular_not_allowed",
                "916",
                errorLevel = ErrorLevel.INFO,
                fragmentToRedirect = MobileDataFragment(),
                fragmentButtonLabel = "sg.ui.nav.btn.settings"
            )
            return
        }

        if (playerViewModel.isNetworkAvailable() && !sharedPrefs.isBlockStreamViaCellular() &&
            sharedPrefs.getMobileDataRestriction() != 0 && !sharedPrefs.isQualityLimitEnabled()
        )
            playerController.setRestriction(sharedPrefs.getMobileDataRestriction())
    }

    /**
     * Returns whether the asset's channel is a favourite; assets without a channel id return
     * false.
     */
    private suspend fun checkAssetEntitlement(asset: ShortAsset): Boolean {
        val channelId = asset.channelIdIfHas ?: return false
        return playerViewModel.isFavourite(channelId)
    }

    /**
     * Handles the result of the sign-in dialog. Every result except CANCEL, including an unknown
     * one, closes the player after its action.
     */
    private fun registerLogActionListener() {
        supportFragmentManager.setFragmentResultListener("logAction", this) { _, bundle ->
            val result = bundle.getSerializable("logActionResponse")
            when {
                result == LogAction.REGISTER -> openLogin(
                    this,
                    AuthenticationFunction.Register,
                )

                result == LogAction.SIGNUP -> checkSignupRequired()
                result == LogAction.SIGN_IN_TVAPI -> openLogin(
                    this,
                    AuthenticationFunction.Login,
                )

                result == LogAction.SIGN_IN_ORO -> playerViewModel.hasPermissions(this)
                result == LogAction.CANCEL -> return@setFragmentResultListener
            }
            closeActivity()
        }
    }

    /**
     * Marks continue watching as the next step and prepares the next episode. A next episode of
     * the same series gets the posters and the series title, its labels are populated, its asset
     * data loads in the view model scope, and the binge-watching card is bound.
     */
    internal fun startBingeWatch(
        bingeWatchInfo: BingeWatchInfo,
        seriesInfo: SeriesInfo?,
        playlistParam: String
    ) {
        shouldHandleByContinueWatching = true
        lifecycleScope.launch {
            assetDataForNextContent = null
            val const = bingeWatchInfo.shortAsset
            val isEpisode = const as? EpisodeAsset
            isEpisode?.apply {
                seriesPosters = seriesInfo?.seriesPosters
                if (isSameSeries(this, seriesInfo)) {
                    seriesTitle = seriesInfo?.seriesTitle
                }
            }
            val populatedData = playerViewModel.getAssetWithLabels(const)
            val startingPoint = bingeWatchInfo.cuePoint.relative
            nextAssetForBingeWatching = populatedData

            // viewModelScope keeps the asset data load running even if the activity's scope is
            // cancelled first.
            playerViewModel.viewModelScope.launch {
                loadAssetDataCoroutine(populatedData, playlistParam)
            }

            showBingeWatching(populatedData, startingPoint, playlistParam)
        }
    }

    /**
     * Returns the channel id of the episode, else of the asset info's asset; resetControls uses it
     * to fetch the channel.
     */
    private fun getCurrentAssetTitle(): String? {
        return episode?.channelIdOf() ?: assetInfo?.asset?.channelIdOf()
    }

    /**
     * Keep watching closes the suggestions but leaves the player open.
     */
    private fun setupKeepWatchingButton(translator: Translator) {
        keepWatchingButton.apply {
            text = translator.translate("sg.ui.action.keep_watching")
            setOnClickListener { closeSuggestions(false) }
        }
    }

    private fun handleIntentPlaylist(intent: Intent) {
        initPlayerViews(handleIntent(intent))
    }

    // Prefers the player's duration, then the stop marker, then the episode's or asset's own duration.
    private fun getContentDuration(assetMediaUrl: AssetMediaUrl): Long {
        return playerController.duration.takeIf { it > 0L }
            ?: assetMediaUrl.mediaUrl.marker?.duration
            ?: episode?.durationMillis()
            ?: assetMediaUrl.asset.durationMillis()
    }

    /**
     * Network checks and blackouts apply to every stream. SSAI streams clear the fast-forward
     * intervals and keep the current disallow setting; restarts clear the intervals as well.
     */
    private fun applyRestrictions(asset : AssetMediaUrl, restrictions: PlaybackRestrictions?) {
        checkNetworkRestrictions(restrictions?.disallowMobileData ?: false, restrictions?.disallowWifi ?: false)
        handleBlackouts(asset.asset, restrictions?.blackout)
        if(asset.mediaUrl.ssai) {
            playerController.setFastForwardIntervals(null)
            return
        }
        playerController.setDisallowFastForward(restrictions?.disallowFastForward ?: false)
        if(asset.isRestart) {
            playerController.setFastForwardIntervals(null)
        } else {
            playerController.setFastForwardIntervals(restrictions?.disallowFastForwardIntervals)
        }
    }

    /**
     * Returns null unless both the episode and the channel's current programme are past assets. On
     * a restart whose episode ended before the current programme began, the channel is returned;
     * otherwise the episode is.
     */
    private fun resolveCurrentAsset(assetInfo: CurrentAssetInfo): ShortAsset? {
        val currentEpisodeProgram = episode as? PastAsset ?: return null
        val nowProgram = (assetInfo.asset as? ShortChannel)?.now as? PastAsset ?: return null
        if (isRestart && currentEpisodeProgram.endTime <= nowProgram.startTime) return assetInfo.asset
        return episode ?: assetInfo.asset
    }

    /**
     * An episode of the series already playing keeps the asset info and becomes the episode; any
     * other asset replaces the asset info with autoplay on. Playback starts only after the
     * requirement checks.
     */
    private fun playAsset(asset: ShortAsset, playlistParam: String?, position: Long?, autoStart: Boolean) {
        playbackTracker.eventAutoStart(autoStart)

        if(asset.seriesIdOf() != null && assetInfo?.asset?.seriesIdOf() == asset.seriesIdOf() && asset is EpisodeAsset) {
            episode = asset
            assetInfo = assetInfo?.let { CurrentAssetInfo(it.asset, it.autoPlay, it.playlist) }
        } else {
            episode = null
            assetInfo = CurrentAssetInfo(asset, true, playlistParam)
        }

        checkRequirementsAndPlay(asset) {
            playBingeContent(this, asset, playlistParam, position)
        }
    }

    /**
     * The player resumes while a new player intent is built for the suggestion, and that intent is
     * then handled like a launch.
     */
    private fun playSuggestion(asset: ShortAsset, playlistParam: String?, autoStart: Boolean) {
        playbackTracker.eventAutoStart(autoStart)

        playerController.resume()
        lifecycleScope.launch {
            val intent = playerViewModel.createPlayerIntent(asset, playlistParam, PlayerStartingPoint.SUGGESTION_PROGRAM_END)
            handleIntent(intent)
        }
    }

    /**
     * The requirement failure here does not close the player; only an OSD is shown.
     */
    fun playChannel(channel: ShortChannel, currentProgram: ShortAsset? = null, isRestart: Boolean = false,) {
        episode = currentProgram ?: channel.now
        assetInfo = CurrentAssetInfo(channel, true, assetInfo?.playlist)

        checkRequirementsAndPlay(channel, false) {
            playChannelProgram(this, currentProgram, channel, isRestart)
        }
    }

    /**
     * Embedded font sizes are ignored and a fixed size in sp is read from resources, so the system
     * caption scale does not change it.
     */
    private fun applySubtitleTextSize() {
        playerView.subtitleView?.let { subtitleView ->
            val textSize = subtitleView.resources.getInteger(PlayerIntegers.subtitleTextSize)
            subtitleView.setApplyEmbeddedFontSizes(false)
            subtitleView.setFixedTextSize(Dimension.SP, textSize.toFloat())
        }
    }

    /**
     * Formats the end of a blackout in the preferred locale, or the device locale when none is
     * set.
     */
    private fun formatEndTime(endTime: Long): String? {
        val locale = playerViewModel.getPreferredLocale().value ?: Locale.getDefault()
        return BlackoutManager.formatBlackoutDay(endTime, locale, translator)
    }

    /**
     * A next asset makes continue watching handle the end of the stream. Suggestions replace any
     * binge-watching stream-end action, and they count as shown only when there are assets.
     */
    internal fun showSuggestions(suggestion: NextAssetsModel) {
        shouldHandleByContinueWatching = suggestion.nextAsset != null
        suggestionsView.bindSuggestions(suggestion, this)
        doAfterStreamEnds = {}
        shouldShowSuggestion = suggestion.assets.isNotEmpty()
        if(isSuggestionVisible) restoreRecoveryCue()
    }

    private fun showBingeWatching(nextAsset: ShortAsset, position: Long?, playlistSource: String?) {
        // Example: with a playlist, a next asset with no series id or a different series id counts
        // as another series; without a playlist it never does.
        val isDifferentSeries: Boolean = !playlistSource.isNullOrBlank() &&
                (nextAsset.seriesIdOf().isNullOrBlank() || nextAsset.seriesIdOf() != assetInfo?.asset?.seriesIdOf())

        val bingeWatchingView = bingeWatchingView
        bingeWatchingView.bindAsset(nextAsset, isDifferentSeries)

        bingeWatchingView.setBackVisibility { hideBingeWatching(this) }
        bingeWatchingView.setCancelOnClickListener { view -> onCancelClick(this, view) }
        doAfterStreamEnds = {
            playerController.resume()
            if (!isSuggestionVisible) {
                playNextAsset(nextAsset, position, playlistSource)
            }
        }
        shouldShowBingeWatching = true
        // The PIN is skipped for the next asset only when it is a VOD of the same series.
        shouldNotAskForPinWhileWatchingSeries = (nextAsset is ShortSeriesVod || nextAsset is ShortVod) && nextAsset.seriesIdOf() == assetInfo?.asset?.seriesIdOf()
    }

    /**
     * Requires series info with a non-blank title and the same series id as the episode.
     */
    private fun isSameSeries(episodeAsset: EpisodeAsset, seriesInfo: SeriesInfo?) =
        seriesInfo != null && seriesInfo.seriesTitle.isNotBlank() && episodeAsset.seriesId == seriesInfo.seriesID

    // Reads the player extras, starts playback and returns the playlist of the asset info.
    private fun handleIntent(intent: Intent): String? {
        // Every intent replaces the asset data, asset info and episode. A restart of a known
        // episode restarts that episode; otherwise the asset info's asset, or its current
        // programme for a channel, starts from the intent's starting point. Without asset info
        // nothing plays.
        assetDataForNextContent = null
        currentPlayingAssetData =
            intent.extras?.getSerializable("current_asset_data") as? AssetData
        assetInfo = intent.extras?.getSerializable("shortAsset") as? CurrentAssetInfo
        this.episode = intent.extras?.getSerializable("episode") as? ShortAsset
        val startingPoint =
            intent.extras?.getSerializable("starting_point") as? PlayerStartingPoint
        val isRestart = intent.extras?.getBoolean("is_restart") ?: false
        intent.extras?.getInt("orientation")?.takeIf { it >= 0 }?.let {
            initialOrientation = it
        }
        val episode = this.episode
        if (isRestart && episode != null) {
            restartAsset(episode)
        } else {
            val currentAssetInfo = assetInfo
            if (currentAssetInfo != null) {
                lifecycleScope.launch {
                    val nextAsset = findNextAsset(this@PlayerActivity.episode, currentAssetInfo.asset)

                    startPlayback(
                        nextAsset,
                        startingPoint ?: PlayerStartingPoint.MANUAL,
                        currentAssetInfo.playlist
                    )
                }
            }
        }
        return assetInfo?.playlist
    }

    private fun currentAsset(): ShortAsset? {
        return episode ?: assetInfo?.asset
    }

    /**
     * No next content ids hide the next content. Ids that are all blank hide it too, unless the
     * screen is large. Any non-blank id shows the controls with the next content.
     */
    private fun showNextContent(currentAssetInfo: ShortAsset) {
        val nextAssetId = currentAssetInfo.nextContentId()
        val nextAssetSourceId = currentAssetInfo.nextContentSourceId()
        if (nextAssetId != null || nextAssetSourceId != null) {
            if (nextAssetId?.isNotBlank() == true || nextAssetSourceId?.isNotBlank() == true) {
                playerControlView.setControlsVisible(true)
                playerControlView.setupNextContent(
                    nextAssetId,
                    nextAssetSourceId,
                    this,
                    this,
                    currentAssetInfo
                )
            } else {
                playerControlView.hideNextContent(!isLargeScreen(this))
            }
        } else {
            onNoNextAsset()
        }
    }

    /**
     * Binds the main player and the ExoPlayer of the expert mode view, then styles the subtitles.
     */
    private fun attachPlayers() {
        playerView.player = playerController.player
        expertModeView.player = playerController.currentExoPlayer

        onPlayersAttached()
    }

    /**
     * A credits marker may come from the media URL or from a cue that the control view already
     * holds.
     */
    private fun hasSkipCreditsMarker(): Boolean {
        return recoveryAssetMediaUrl?.mediaUrl.hasCreditsCuePoint() || playerControlView.hasCreditsCue()
    }

    private fun setupEpgControls() {
        playerControlView.bindControlItems(
            this,
            this,
            this,
            this,
        )
    }

    /**
     * A missing duration shows the button for 10 seconds; for example, 15,000 ms shows it for 15.
     * The button hides itself when its time is up, and a click removes the skip UI before the
     * callback runs.
     */
    private fun showSkipCreditsButton(
        translator: Translator,
        sourceOfDuration: SourceOfDuration?,
        duration: Int?,
        callback: () -> Unit) {
        val durationSeconds = duration?.let { TimeUnit.MILLISECONDS.toSeconds(it.toLong()).toInt() } ?: 10

        skipButton.apply {
            show(
                translator.translate("sg.ui.action.skip.credits"),
                durationSeconds,
                sourceOfDuration ?: SourceOfDuration.METADATA
            ) {
                onSkipCreditsAutoHide()
            }
            analyticsTracker.eventTag("player_skip_credit_display")
            startAnimator()
            setOnClickListener {
                hideAndRun(callback)
                analyticsTracker.eventTag("player_skip_credit_clicked")
            }
        }
    }

    /**
     * Only past assets have a start to measure from; for anything else, or no asset, the result is
     * null.
     */
    private fun elapsedSinceStart(): Long? {
        val asset = currentAsset()
        return if (asset != null) {
            when (asset) {
                is PastAsset -> now - asset.startTime
                else -> null
            }
        } else {
            null
        }
    }

    /**
     * When the mirror provider's player type changed, the asset is replayed on the new player with
     * its stop marker, restart state and active tracks. The type is applied even for trailers, but
     * trailers are not replayed.
     */
    private fun reloadPlayerIfNeeded() {
        val asset = assetInfo?.let {
            resolveCurrentAsset(it) ?: episode ?: it.asset
        }

        if (switchPlayerTypeIfNeeded() && asset !is ShortTrailer) {
            val stopMarker = playerController.getStopMarker()
            assetInfo?.let { assetInfo ->
                val mirrorPlayer = mirrorPlayerProvider.activePlayer
                val (restart, restartPosition) = restartState()
                // The active subtitle track is used, else the stored default text track. The audio
                // settings stay null when no audio track is active.
                val subtitlesSettings = trackSelectionView.getActiveSubtitleShortMediaTrack().toTrackPerMemberData()
                    ?: defaultTrackData(sharedPrefs, TrackType.TEXT)
                val audioSettings = trackSelectionView.getActiveAudioShortMediaTrack().toTrackPerMemberData()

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

    /**
     * Only true emissions show the controls; false emissions are ignored.
     */
    private fun observeControlsVisibility() {
        lifecycleScope.launch {
            playerViewModel.showControlsEvents().collect {
                if (it) {
                    playerControlView.setControlsVisible(true)
                }
            }
        }
    }

    /**
     * Each non-null pair of binge-watch info and series info starts binge watching; a pair without
     * info is skipped.
     */
    private fun observeBingeWatch(assetId: String) {
        bingeWatchJob?.cancel()
        bingeWatchJob = lifecycleScope.launch {
            playerViewModel.bingeWatchingStateFlow.collect {
                it?.let {
                    it.first?.let { info -> startBingeWatch(info, it.second, assetId) }
                }
            }
        }
    }

    // Applies the mirror provider's player type and tells whether it differed from the current one.
    private fun switchPlayerTypeIfNeeded() : Boolean {
        val playerType = mirrorPlayerProvider.getPlayerType()
        val isSuccessful = playerType != playerController.playerType
        playerController.setPlayerType(playerType)
        return isSuccessful
    }

    fun onRetry() {
        playerController.retry()
    }

    override fun isOverlayVisible(): Boolean {
        return pgOverlay.visibility == View.VISIBLE
    }

    fun isPreview() = false

    /**
     * A suggestion picked from the list is tracked as selected and played without autoplay being
     * reported.
     */
    override fun playAsset(asset: ShortAsset, playlistParam: String?) {
        analyticsTracker().trackAssetSelected(asset)
        playSuggestion(asset, playlistParam, false)
    }

    /**
     * Live or restarted channels with an EPG get the EPG controls; other assets that keep their
     * controls visible get static controls.
     */
    override fun bindPlayerData(playerDataModel: PlayerDataModel) {
        with(playerControlView) {
            bindPlayerData(
                playerDataModel,
                playerController,
                this@PlayerActivity,
                this@PlayerActivity,
                imagePreviewLoader,
            )
            setAdsViewCallback(this@PlayerActivity)
        }

        if ((playerDataModel.isLive || playerDataModel.isRestart) && canShowEpg()) {
            setupEpgControls()
        } else if (keepsControlsVisible(playerDataModel.episode)) {
            playerControlView.setupStaticControls(this@PlayerActivity)
        }
    }

    /**
     * Enabling the EPG keeps the controls up for assets that keep their controls visible. In every
     * other case the controls are hidden and the details collapse.
     */
    fun onEpgStateChanged(isEnabled: Boolean) {
        if (isEnabled) {
            if (keepsControlsVisible(episode ?: assetInfo?.asset)) {
                playerControlView.setControlsVisible(true)
                return
            }
        }
        setControlsVisible(false)
        with(playerControlView) {
            collapse()
            setViewVisibility(detailsView(), false)
        }
    }

    // Without a binge-watch check, decides between showing binge watching and suggestions.
    override suspend fun onNextApiCall() {
        // The one-shot check returns Unit when it runs, so the fallback runs only once it has
        // cleared itself. Stored binge-watch info then takes precedence over suggestions.
        checkBingeWatching?.invoke() ?: run {
            if (playerViewModel.getBingeWatchInfo() != null) {
                shouldShowBingeWatching = true
            } else {
                shouldShowSuggestion = !playerViewModel.getSuggestions()?.assets.isNullOrEmpty()
            }
        }
    }

    /**
     * Closing suggestions either closes the player or calls stopCasting on the controller.
     */
    override fun closeSuggestions(shouldCloseActivity: Boolean) {
        suggestionsView.hide()
        shouldShowSuggestion = false
        if (shouldCloseActivity)
            closeActivity()
        else
            playerController.stopCasting()
    }

    /**
     * Runs the block at once when the stream is playing; otherwise it waits for the next STARTED
     * state, replacing any block already waiting.
     */
    override fun runBlock(block: () -> Unit) {
        if (playerController.observeState().value == PlaybackState.STARTED)
            block()
        else
            doWhenStreamReady = {
                block()
            }
    }

    override fun onBackClick() {
        trackScreen()
        closeActivity()
    }

    /**
     * The selected view's current art size decides the layout: a small view splits 60/40, and a
     * large view is swapped to full width only in normal mode. Full and hidden views are left as
     * they are.
     */
    override fun selectViewData(
        selectedViewData: BasePlayerActivity.PlayerViewData,
        secondViewData: BasePlayerActivity.PlayerViewData,
        descView: View
    ) {
        val currentPlayerView = playerController.createPlayerView(selectedViewData.mode) ?: return

        when (currentPlayerView.playerSizeMode) {
            ArtSize.FULL, ArtSize.NONE -> {
            }
            ArtSize.SMALL -> {
                splitViewData(selectedViewData, secondViewData, descView)
            }
            ArtSize.LARGE -> {
                if (selectedViewData.mode == DisplayMode.NORMAL) {
                    swapViewData(selectedViewData, secondViewData)
                }
            }
        }
    }

    /**
     * Maps a selected track to the member's stored preference, with caption and described-video
     * roles taken from its attributes; a null track gives null.
     */
    fun ShortMediaTrack?.toTrackPerMemberData(): TrackPerMemberData? = this?.let {
            TrackPerMemberData(
                sharedPrefs.getMemberId(),
                it.languageCode,
                it.trackAttributes?.contains(RoleFlagType.CAPTION) == true,
                it.trackAttributes?.contains(RoleFlagType.DESCRIBES_VIDEO) == true
            )
        }

    /**
     * Pauses playback and opens the ad's click URL in the web view with result 2468, which retries
     * playback on return. Ad data is ignored while the page is open.
     */
    override fun openClickUrl(clickUrl: String) {
        playerController.pausePlayback()
        analyticsTracker.eventCustom(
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

        innerWebViewEnabled = true
    }

    /**
     * Returns the asset info to the caller: the given programme, else the episode, else the asset
     * info as it is. Trailers also return the playback position, or -1 when there is no player. In
     * picture-in-picture the info is also sent through the view model.
     */
    override fun closeActivity(
        epg: ShortAsset?,
        fromPIP: Boolean,
        upsellParams: UpsellParams?
    ) {
        window.clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        val currentPosition: Long? = playerController.player?.getSafePosition()
        playerController.showControls()
        debugAdapter.detach()
        val resultIntent = Intent()
        if (upsellParams != null)
            resultIntent.putExtra("upsellUrl", upsellParams)
        val currentAssetInfo = if (epg != null) {
            assetInfo?.copy(epg)
        } else {
            episode?.let { nextPlayableItem -> assetInfo?.copy(nextPlayableItem) } ?: assetInfo
        }
        resultIntent.putExtra("assetInfo", currentAssetInfo)
        if (currentAssetInfo?.asset is ShortTrailer)
            resultIntent.putExtra("trailerPosition", currentPosition ?: -1L)

        if (isInPictureInPictureMode) {
            playerViewModel.emitCurrentAssetInfo(currentAssetInfo)
        }
        setResult(Activity.RESULT_OK, resultIntent)
        finishPlayer()
    }

    /**
     * Only sends the pause analytics event for the current asset.
     */
    override fun hideOverlay() {
        currentPlayingAssetData?.let {
            analyticsTracker.eventPlayerExtendedData(
                "player_button_pause",
                it
            )
        }
    }

    /**
     * Any open error dialog is dismissed silently and its action runs again. Tracks, cast state
     * and the error state are refreshed. Suggestions count as shown only when skip credits are not
     * showing and the credits are not set to run to the end; without suggestions the
     * binge-watching card hides and the controls hide after a delay.
     */
    override fun onPlayerReady() {
        refreshTracks()

        currentDialog?.let {
            it.setOnDismissListener { }
            it.dismiss()
        }

        currentDialogBuilder.invoke()

        observeSelectedTrack()

        playerViewModel.castState.value?.let { castState ->
            playerControlView.updateCastState(castState, assetInfo?.asset is ShortTrailer)
        }
        playerController.clearError()

        if (isSuggestionVisible) {
            suggestionsView.setSuggestionsShown(cueButtonContainer.visibility != View.VISIBLE && !showCreditsTillTheEnd)
        } else {
            bingeWatchingView.isVisible = false
            hideControlsDelayed()
        }
    }

    /**
     * Swiping up shows the zapper bar. Other directions zap to the neighbouring channel when
     * playback is allowed or a restart is running, and only when the asset has a channel id.
     */
    override fun onSwipe(direction: Direction) {
        if (direction == Direction.UP && isPlayerReady) {
            analyticsTracker.eventPlayerGesturesSwipe(
                direction,
                "zapperbar"
            )
            playerControlView.showControlsForExpertMode(isPhonePortrait())
        } else {
            setPlayerState(OrientationLock.UNLOCK)
            lifecycleScope.launch {
                // Zapping only applies while playback or a restart is in progress
                val asset = assetInfo?.asset?.takeIf { isPlaybackAllowed() || isRestart } ?: return@launch
                val channelId = asset.channelIdIfPresent ?: return@launch
                playerController.getNeighbourChannel(channelId, direction)?.let { channel ->
                    playChannel(channel)
                    playbackTracker.eventSwipeZap(channel.id, trackedName)
                }
            }
        }
    }

    override fun toPlayerPosition(position: Long): Long = playerController.getPositionAt(position)

    /**
     * Returning from picture-in-picture reattaches the players and keeps the screen on again.
     */
    override fun onExitPip() {
        attachPlayers()
        window.addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON)
        clearInitialStart()
    }

    override val screenName: String get() = "player"

    override fun showExpertModeQuery(
        expertModeQuery: String?,
        expertModeCollection: String?,
        shortAsset: ShortAsset,
    ) {
        playerControlView.bindExpertMode(expertModeQuery, expertModeCollection, this, this, shortAsset)
    }

    /**
     * At the end of a stream, a pending next episode is played unless continue watching handles
     * it. If suggestions are not visible, continue watching starts or the player closes.
     * Afterwards continue watching is cleared.
     */
    fun refreshPlaybackState() {
        lifecycleScope.launch {
            if (nextAssetForBingeWatching != null && !shouldHandleByContinueWatching) {
                playNextEpisode()
                updateBingeWatchingCountdown()
                suggestionsView.resetSuggestions()
            }
            resetPlayerState()
            if (suggestionsView.visibility != View.VISIBLE) {
                if (shouldHandleByContinueWatching)
                    startContinueWatching()
                else
                    closeActivity()
            }
            shouldHandleByContinueWatching = false
        }
    }

    override fun onExpertModeChanged(isEnabled: Boolean) {
        switchExpertModeCollection(isEnabled, false)
        playerControlView.setExpertModeActive(isEnabled)
    }

    /**
     * Returns to live TV: the stream stops, the live TV event is tracked and the channel is
     * fetched again. Its current programme becomes the episode and the channel starts from the
     * beginning.
     */
    override fun resetControls() {
        lifecycleScope.launch(Dispatchers.Main) {
            playerController.stopPlayback()
        }

        currentAsset()?.let { asset ->
            analyticsTracker.eventPlayerExtendedData(
                "player_button_livetv",
                AssetData(asset, assetInfo?.asset as? ShortChannel, null)
            )
        }
        setPlayerState(OrientationLock.UNLOCK)

        getCurrentAssetTitle()?.let {
            lifecycleScope.launch {
                changeEpgForChannelWatcher.fetchChannel(it)?.let { channel ->
                    episode = channel.now
                    playbackTracker.eventMessage(trackedName)
                    startPlayback(channel, PlayerStartingPoint.MANUAL, assetInfo?.playlist)
                }
            }
        }
    }

    override fun getExpertAdapter(): StatsAdapter {
        return debugViewAdapter.value
    }

    /**
     * The channel is selected by id and, when a position is given, playback seeks there after the
     * break.
     */
    override fun resumeAfterBreak(positionAfterBreak: Long?, id: String?) {
        playerController.selectChannel(id)
        positionAfterBreak?.let {
            seekToPosition(it)
        }
    }

    override fun toggleControls() {
        analyticsTracker.eventPlayerScrubberAction(currentPlayingAssetData)
    }

    /**
     * Only tracks the asset event with the current asset, the asset info's asset and the current
     * page id; nothing is played.
     */
    override fun playAsset(asset: ShortAsset) {
        playerViewModel.trackAssetEvent(
            asset,
            currentAsset(),
            assetInfo?.asset,
            getCurrentPageId()
        )
    }

    override fun onPipModeChanged(isPIPEnabled: Boolean) {
        playerController.setPipEnabled(isPIPEnabled)
    }

    /**
     * Calls stopCasting on the controller and removes the skip credits UI.
     */
    override fun hideControls() {
        playerController.stopCasting()
        skipButton.visibility = View.GONE
        cueButtonContainer.visibility = View.GONE
    }

    /**
     * Stops the controller and then retries, which loads the stream again.
     */
    fun onPlaybackEnded() {
        playerController.run {
            stop()
            retry()
        }
    }

    // region Helpers the screen calls

    /** The flag turns expert mode on or off; turning it off leaves an active expert mode. */
    internal fun handleFlagChange(isEnabled: Boolean) {
        // Only turning the flag off acts, and only while expert mode is on.
        if (!isEnabled && playerControlView.isExpertModeOn()) {
            onExpertModeChanged(false)
        }
    }

    /** The asset playing now: the episode, else the asset of the asset info. */
    internal val shortAsset: ShortAsset?
        get() = currentAsset()

    /** An ad's click-through page is open over the player. */
    internal fun isExternalAdActive(): Boolean = innerWebViewEnabled

    /** The ad break is over: the ads overlay of the controls is reset. */
    internal fun releasePlaybackState() {
        playerControlView.resetAdsState()
    }

    private suspend fun awaitPlayerReady() {
        // Suspends until the state flow reaches STARTED; it returns at once when the current value
        // is already STARTED.
        playerController.observeState().first { it == PlaybackState.STARTED }
    }

    /** Skip credits is not offered over suggestions, binge watching or an ad. */
    private fun canShowSkipCredits(): Boolean =
        !isSuggestionVisible && !isBingeWatchingVisible && !playerControlView.isAdsVisible()

    /**
     * All the tracker names point to the same analytics tracker.
     */
    private val eventTracker: EventTracker get() = analyticsTracker

    private fun playerTracker(): EventTracker = analyticsTracker

    private fun controlsTracker(): EventTracker = analyticsTracker

    private fun analyticsTracker(): EventTracker = analyticsTracker

    /**
     * Gesture events are named after the direction, for example player_gesture_fwd.
     */
    private fun EventTracker.trackSeekGesture(direction: String, assetLabel: String?) =
        eventCustom("player_gesture_$direction", mapOf("asset" to assetLabel))

    private fun EventTracker.trackButtonClick(buttonName: String, assetLabel: String?) =
        eventCustom(buttonName, mapOf("asset" to assetLabel))

    private fun EventTracker.trackSignUpClick(pageName: String) =
        eventCustom("player_sign_up", mapOf("page" to pageName))

    private fun EventTracker.trackVolumeShown() = eventTag("player_volume_shown")

    private fun EventTracker.trackAssetSelected(asset: ShortAsset) =
        eventAssetClick("player_suggestion_selected", asset, currentAsset(), assetInfo?.asset, screenName, null)

    private fun playAssetFrom(
        asset: ShortAsset,
        startingPoint: PlayerStartingPoint,
        playlistParam: String?,
        initialPosition: Long?,
        toAutoPlay: Boolean,
        isFromPause: Boolean
    ) {
        // Not auto-playing starts the stream paused.
        playbackTracker.eventAutoStart(toAutoPlay)
        // A resume from pause already carries its position in initialPosition.
        startPlayback(asset, startingPoint, playlistParam, initialPosition, isPaused = !toAutoPlay)
    }

    /** A volume key unmutes the player (a PIN check mutes it) and brings the controls back. */
    private fun adjustVolumeAndResetControls() {
        // Unmuting here undoes the mute that a successful PIN check applies.
        playerController.setMuted(false)
        startControlsAnimation(true)
    }

    /** The kind of stream playing, for the cast player. */
    private val streamType: StreamType?
        get() = when (val asset = currentAsset()) {
            // A restart makes channels and past assets RESTART. Other assets with a channel id
            // count as live TV unless restarted; everything else is VOD.
            null -> null
            is ShortTrailer -> StreamType.TRAILER
            is ShortChannel -> if (isRestart) StreamType.RESTART else StreamType.LIVE_TV
            is PastAsset -> if (isRestart) StreamType.RESTART else StreamType.REPLAY
            else -> if (asset.channelIdIfPresent != null && !isRestart) StreamType.LIVE_TV else StreamType.VOD
        }

    /** The EPG moved on: the new programme becomes the episode and the controls show it. */
    private fun applyCurrentAsset(epg: ShortAsset, isRestart: Boolean) {
        // The episode changes synchronously, while the controls are updated with the bookmark
        // state in a coroutine.
        episode = epg
        lifecycleScope.launch {
            playerControlView.updateEpisode(epg, isRestart, checkAssetAccess(epg))
        }
    }

    /**
     * Observes the LiveData for as long as the owner's lifecycle allows.
     */
    private fun <T> observeFlow(owner: LifecycleOwner, data: LiveData<T>, onChanged: (T) -> Unit) {
        data.observe(owner) { value -> onChanged(value) }
    }

    /**
     * The left key is passed only when showOkButton is true; the OK action runs
     * rightButtonCallback, which defaults to doing nothing.
     */
    private fun DialogHelper.showDialog(
        activity: Activity,
        title: String,
        description: String,
        showOkButton: Boolean,
        leftButtonKey: String,
        rightButtonCallback: () -> Unit = {}
    ) {
        // The OK button runs the right-hand action; the left-hand key names the second button.
        showInfoDialog(
            activity,
            translations.translateArgs(description),
            translations.translateArgs(title),
            leftButtonKey.takeIf { showOkButton },
            onOk = rightButtonCallback
        )
    }

    private fun openLogin(context: Context, function: AuthenticationFunction) {
        context.start(function)
    }

    private fun openLoginForResult(activity: Activity, requestCode: Int, function: AuthenticationFunction) {
        activity.startForResult(requestCode, function)
    }

    /** The sign-in state changed: the toolbar and controls listeners are bound again. */
    private fun updateNavigationButtons() {
        // Rebinds the control view with its current model, if it has one.
        playerControlView.getCurrentDataModel()?.let { bindPlayerData(it) }
    }

    /**
     * The overlay shown with the background image is the expert mode container.
     */
    private fun overlayContainer(): View = expertModeViewContainer

    private suspend fun play(
        asset: ShortAsset,
        startingPoint: PlayerStartingPoint,
        playlistParam: String?,
        initialPosition: Long?,
        isFromRestart: Boolean,
        isPaused: Boolean,
        isExpertMode: Boolean
    ) {
        // The analytics data and the time data are loaded before the stream starts; when the time
        // data is missing, startPlayback returns without changing anything.
        currentPlayingAssetData = playerViewModel.getAssetData(asset, playlistParam)
        val data = playerViewModel.fetchMediaUrlTimeData(asset, assetInfo?.isFromDetails ?: true)
        startPlayback(asset, data, playlistParam, initialPosition, isFromRestart, isPaused, startingPoint, isExpertMode)
    }

    /** Back on Wi-Fi: a stream stopped by a mobile-data restriction is tried again. */
    private fun onWifiReconnected() {
        // Back on Wi-Fi a stopped stream is retried; a playing stream is left alone.
        if (!playerController.isPlaying) {
            playerController.retry()
        }
    }

    /** Off Wi-Fi: the network restrictions of the stream playing are checked again. */
    private fun onWifiDisconnected() {
        // Off Wi-Fi the current stream's restrictions are reapplied, which may show a mobile data
        // error.
        recoveryAssetMediaUrl?.let { applyRestrictions(it, it.mediaUrl.restrictions) }
    }

    private fun onPlaybackCont() {
        setLoadingVisible(false)
        playerControlView.updatePlayPauseState(true)
    }

    private fun onPlaybackUnderflow() {
        playerControlView.updatePlayPauseState(false)
    }

    /**
     * The asset may be played here: entitled and not blocked by roaming. When it may not, an OSD
     * says so, and it closes the player when [shouldCloseActivity] is true.
     */
    private suspend fun arePlaybackRequirementsMet(asset: ShortAsset, shouldCloseActivity: Boolean): Boolean {
        // Checks entitlement first and then roaming. The roaming OSD is shown when the asset is
        // not a deep link and checkRoamingAllowed returns true.
        if (!playerViewModel.isEntitledToPlay(asset)) {
            showOsd(OSDData("sg.ui.error.tv.not_entitled", closeActivity = shouldCloseActivity, context = PlayerStatsContext.PLAYER))
            return false
        }
        if (!asset.deepLink && playerViewModel.checkRoamingAllowed(asset)) {
            showOsd(OSDData(LanguageRepository.getRoamingMessage(sharedPrefs), closeActivity = shouldCloseActivity, context = PlayerStatsContext.PLAYER))
            return false
        }
        return true
    }

    private fun resetOnPlaybackEnd() {
        resetPlayerState()
    }

    /** Closes what the last stream left open: its dialog and the fragment over the player. */
    private fun stopPlaybackAndClose() {
        // Dismisses the previous stream's dialog and hides the fragment shown over the player.
        currentDialog?.dismiss()
        currentDialog = null
        fragmentContainer.visibility = View.GONE
    }

    private fun setUiLoadingState(force: Boolean) {
        // The loader is shown when forced or when nothing is playing.
        if (force || !isPlaying()) {
            setLoadingVisible(true)
        }
    }

    private fun refreshTracks() {
        syncPlayerControlsAndTracks()
    }

    /** A new asset starts: the controls drop the previous asset's state. */
    private fun updateUiAssetInfo(asset: ShortAsset) {
        playerControlView.resetForNewAsset()
        expertModeDesc.text = asset.title
    }

    /** Keeps the audio languages of the stream as the preferred ones. */
    private fun AppPreferences.setTracks(tracks: List<ShortMediaTrack>) {
        // Example: audio tracks with codes en and nl, plus a text track, store [en, nl]. Streams
        // without audio language codes keep the stored preference.
        val languages = tracks.filter { it.type == TrackType.AUDIO }.mapNotNull { it.languageCode }
        if (languages.isNotEmpty()) {
            preferredAudio = languages
        }
    }

    /**
     * The JVM name avoids a clash with the setter that the episode property already generates
     * under the name setEpisode.
     */
    @JvmName("applyEpisode")
    private fun setEpisode(asset: ShortAsset) {
        episode = asset
    }

    private fun launchAsset(asset: ShortAsset) {
        startPlayback(asset, PlayerStartingPoint.MANUAL, assetInfo?.playlist)
    }

    private fun restartAsset(asset: ShortAsset) {
        startPlayback(asset, PlayerStartingPoint.MANUAL, assetInfo?.playlist, isFromRestart = true)
    }

    /**
     * Falls back to the asset itself when no episode or programme can be found.
     */
    private suspend fun findNextAsset(episode: ShortAsset?, asset: ShortAsset): ShortAsset =
        resolveEpisodeOrNow(episode, asset) ?: asset

    private fun onNoNextAsset() {
        playerControlView.hideNextContent(false)
    }

    private fun onPlayersAttached() {
        configureSubtitles()
    }

    private fun onSkipCreditsAutoHide() {
        cueButtonContainer.visibility = View.GONE
        skipButton.visibility = View.GONE
    }

    private suspend fun startPlaybackWith(
        mirrorPlayer: BaseCastPlayer?,
        assetInfo: CurrentAssetInfo,
        stopMarker: ShortStopMarker?,
        restart: Boolean,
        restartPosition: Long?,
        subtitlesSettings: TrackPerMemberData?,
        audioSettings: TrackPerMemberData?,
    ) {
        // Delegates to a PlaybackStarter built from the captured cast state.
        PlaybackStarter(mirrorPlayer, this, assetInfo, stopMarker, restart, restartPosition, subtitlesSettings, audioSettings).run()
    }

    /** The guide is offered for channels. */
    private fun canShowEpg(): Boolean = (assetInfo?.asset ?: currentAsset()) is ShortChannel

    private fun setViewVisibility(view: View, isVisible: Boolean) {
        view.isVisible = isVisible
    }

    private fun hideControlsDelayed() {
        lifecycleScope.launch {
            // Hides the controls three seconds later; this delay is not cancelled by later calls.
            delay(TimeUnit.SECONDS.toMillis(3))
            setControlsVisible(false)
        }
    }

    /** Each media URL the view model resolves is played (or handed to its external owner). */
    private fun observePlaybackUpdates() {
        lifecycleScope.launch {
            playerViewModel.mediaUrlStateFlow.collect(MediaUrlEmitter(this@PlayerActivity))
        }
    }

    /**
     * Plays a media URL that was resolved outside this activity's own flow.
     */
    internal fun applyMediaUrlFromStatic(assetMediaUrl: AssetMediaUrl) {
        startPlayback(assetMediaUrl)
    }

    /** The expert mode player ended: the main player takes the whole screen again. */
    internal fun handleViewDataChange(from: BasePlayerActivity.PlayerViewData, to: BasePlayerActivity.PlayerViewData) {
        swapViewData(from, to)
    }

    /** Set once a queued asset's channel was looked up (found or not). */
    internal var isChannelResolved: Boolean = false

    /** Roaming blocks this asset here: the roaming OSD is shown. */
    internal fun onPlaybackBlocked() {
        showOsd()
    }

    internal fun startPlaybackStatic(
        asset: ShortAsset,
        playlistParam: String?,
        initialPosition: Long?,
        fromStart: Boolean,
        isExpertMode: Boolean,
        startingPoint: PlayerStartingPoint,
        isFromRestart: Boolean
    ) {
        // fromStart forces position 0 and overrides any initial position.
        startPlayback(asset, startingPoint, playlistParam, if (fromStart) 0L else initialPosition, isFromRestart, isExpertMode = isExpertMode)
    }

    /** The asset a cast session continues with. */
    internal fun resolveAsset(assetInfo: CurrentAssetInfo): ShortAsset? = resolveCurrentAsset(assetInfo)

    // endregion
}
