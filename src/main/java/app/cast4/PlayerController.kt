/*
 * Runs playback through two ExoPlayer instances: a basic player that can be torn down and rebuilt,
 * and an expert-mode player taken from the injected PlayerData and never replaced. loadMediaUrl
 * records the current asset and launches loadNewMediaUrl in the coroutine scope, which resolves a
 * SmartLib URL, builds a DRM-aware media source, prepares the chosen player, seeks to a start
 * position and sends play analytics. Player.Listener callbacks turn ExoPlayer state changes into
 * PlaybackState values, start the stop-marker and countdown timers once ready, and sort errors
 * into a RecoverReason or an OSDData message. Seek requests pass through setLoadingProgress and
 * computeSeekTarget, which clamp them against fast-forward segments, commercial breaks and the
 * farthest point reached. Fields such as ffIntervals, mostFarthestProgressPoint, initialPosition
 * and the recovery flow are shared by these paths.
 */
package app.cast4

import android.content.Context
import android.media.MediaCodec
import android.net.ConnectivityManager
import android.os.Handler
import android.util.Log

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.common.Tracks
import androidx.media3.common.util.UnstableApi
import androidx.media3.datasource.HttpDataSource
import androidx.media3.exoplayer.ExoPlaybackException
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.drm.DrmSessionManager
import androidx.media3.exoplayer.drm.ExoMediaDrm
import androidx.media3.exoplayer.drm.MediaDrmCallbackException
import androidx.media3.exoplayer.source.MediaSourceEventListener
import androidx.media3.exoplayer.source.MergingMediaSource

import accessibility.AccessibilityHelper
import app.session2.SmartLibManager.AdsListener
import app.amplitude.UserPreferences
import app.norvator.tv.norvator.ds.models.stream.PlayerTypes
import app.norvator.tv.norvator.model.common.Expirable
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.common.expireIn
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.EventTimelineCue
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.player.SmartLibError
import app.norvator.tv.norvator.model.player.StreamInterval
import app.norvator.tv.norvator.model.player.TimelineCueType
import app.norvator.tv.norvator.model.player.TrackPerMemberData
import app.norvator.tv.norvator.model.player.isLive
import app.norvator.tv.norvator.model.player.isRestartFromPause
import app.norvator.tv.norvator.model.player.response.getRefreshDrm
import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.AssetData
import app.norvator.tv.norvator.model.tvapi.PastAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.ShortChannel
import app.norvator.tv.norvator.model.tvapi.ShortTrailer
import app.norvator.tv.norvator.model.tvapi.getData
import app.norvator.tv.norvator.model.tvapi.now
import app.norvator.tv.norvator.model.tvapi.isLiveStream
import app.norvator.tv.norvator.model.tvapi.mapper.EventTimelineCueMapper
import app.norvator.tv.norvator.model.tvapi.message_queue.query.MSQAssetParams
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import app.norvator.tv.norvator.playback.exo2.ExoEventLogger
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.bitrate.BitrateLimitedTrackSelector
import app.player.bitrate.getSafeDuration
import app.player.bitrate.getSafePosition
import app.channel.bouquet.BouquetRepository
import cdn.CdnCallbackManager
import app.config.AppPreferences
import app.config.jsonGenres
import app.config.hasGameClock
import app.config.seriesTitle
import app.player.controls.ArtSize
import app.player.controls.DisplayMode
import app.ui.common.StatsAdapter
import app.deeplink.getCurrentPageId
import app.player.di.StatsControllerProvider
import direction.Direction
import player.drm.DrmLicenseRefresher
import extensions.findOwnerName
import app.extensions.isNotNullAndNotEmpty
import app.extensions.toErrorMessagePair
import favourites.FavouritesCache
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.launch
import app.network.NetworkConnectivityMonitor
import app.playback.AdBreakPlanner
import app.playback.AdCountdownController
import app.playback.AdCountdownListener
import app.playback.PlaybackState
import app.playback.PlayerMediaFactory
import app.playback.StopMarkerController
import previews.ProgressItem
import previews.StreamType2
import previews.findProgressItemAt
import app.cache.AppServiceLocator
import app.playback2.QosTracker
import app.playback2.SmartLibSession
import thumbnails.thumbnailAt
import app.tracking.EventTracker
import app.tracking.ScreenEventTracker
import app.media.tracks2.ShortMediaTrack
import app.media.tracks2.TrackManager
import tv.zenmetor.smartlib.session.streaming.StreamingSession
import app.cast4.PlaybackController.RecoverReason
import java.util.concurrent.TimeUnit

/**
 * Registers itself as Player.Listener on the basic player and as DrmSessionEventListener on every
 * media source it builds, so state changes and errors from both arrive in this one object.
 */
@UnstableApi
class PlayerController(
    private val playerCreator: PlayerCreator,
    private val bandwidthMeter: NorvatorBandwidthMeter,
    private val stopMarkerController: StopMarkerController,
    private val msqBouquetController: BouquetRepository,
    private val scope : CoroutineScope,
    private val assetCuePoints: AssetCuePoints,
    private val playerTimerListener: AdCountdownListener,
    private val statsControllerProvider: StatsControllerProvider,
    private val analytics : ScreenEventTracker,
    private val playbackStatistics : SmartLibSession,
    private val sharedPrefs: AppPreferences,
    private val connectivityManager : ConnectivityManager,
    private val debugViewAdapter : StatsAdapter,
    private val trackSelectionController: TrackManager,
    private val expertModePlayerData: PlayerData,
    private val favouritesManager: FavouritesCache,
    private val accessibilityHelper: AccessibilityHelper,
    private val cdnCallbackManager: CdnCallbackManager,
    private val refreshDRMUseCase: DrmLicenseRefresher,
) : PlaybackController, Player.Listener, DrmSessionEventListener {

    companion object {
        /**
         * Threshold in milliseconds (30 seconds) used by setLoadingProgress: a seek counts as
         * backward for the stop marker only when it goes from above this point to below it.
         */
        private const val STOP_MARKER_MINIMUM_PROGRESS = 30000L
        private const val TAG = "Player controller"
        /**
         * This and the next constant are substrings searched for in MediaCodec.CryptoException
         * messages by isCryptoKeyMissing.
         */
        private const val EXCEPTION_KEY_NOT_IN_LICENSE = "Crypto key not available"
        private const val EXCEPTION_KEY_NOT_IN_LICENSE_2 = "requested key has not been loaded"
        private const val SECURITY_KEY = "securityLevel"
        private const val SECURITY_LEVEL_L3 = "L3"
    }

    /**
     * Holds the basic player together with its size and display mode; hideControls swaps in a copy
     * with a new player, so basicPlayer must be reassigned every time this changes.
     */
    private var playerData : PlayerData = PlayerData(
        PlayerMediaFactory.createExoPlayer(playerCreator, trackSelectionController),
        ArtSize.FULL,
        DisplayMode.NORMAL
    )
    /**
     * Cached reference to playerData.player; every read of the basic player goes through this
     * field, so it has to stay in step with playerData.
     */
    private var basicPlayer = playerData.player
    /**
     * Fixed for the lifetime of this controller; showControls releases it and nothing here creates
     * a new one.
     */
    private val expertModePlayer = expertModePlayerData.player
    /**
     * getAnalytics returns this tracker, so every getAnalytics() call reports for the expert-mode
     * player, while statisticsController below reports for the basic player.
     */
    private val expertModeStatsController: QosTracker = statsControllerProvider.expertModeStatsController
    private val statisticsController: QosTracker = statsControllerProvider.statsController

    /**
     * Basic player state, written by onPlaybackStateChanged, setLoadingState, hideLoading and
     * onPlaybackEnded, and exposed read-only through observeState.
     */
    private val _playerStateFlow: MutableStateFlow<PlaybackState> = MutableStateFlow(PlaybackState.IDLE)
    private val playerStateFlow: StateFlow<PlaybackState> = _playerStateFlow

    /**
     * Expert-mode player state, written only by expertModeListener and exposed through
     * observeRestriction.
     */
    private val _expertModePlayerStateFlow: MutableStateFlow<PlaybackState> = MutableStateFlow(PlaybackState.IDLE)
    private val expertModePlayerStateFlow: StateFlow<PlaybackState> = _expertModePlayerStateFlow

    /**
     * Messages for the on-screen display; seek notices, SmartLib failures and player errors all
     * overwrite this single value, and play2 resets it to its initial value.
     */
    private val _playerErrorsStateFlow: MutableStateFlow<OSDData> = MutableStateFlow(OSDData(""))
    private val playerErrorsStateFlow: StateFlow<OSDData> = _playerErrorsStateFlow

    /**
     * Set after each STATE_READY when the thumbnail preference is on and the DASH manifest has a
     * thumbnail at position 0; stopPlayback clears it. Exposed through observeIsLoading.
     */
    private val _isThumbnailAvailable: MutableStateFlow<Boolean> = MutableStateFlow(false)
    private val isThumbnailAvailable: StateFlow<Boolean> = _isThumbnailAvailable

    /**
     * Current recovery reason. Most recovery branches in onPlayerError skip themselves when this
     * already holds their reason, so the same recovery is not requested twice in a row; it returns
     * to NONE on expert READY and in hideControls.
     */
    private val _recoveryStateFlowFlow: MutableStateFlow<RecoverReason> = MutableStateFlow(RecoverReason.NONE)
    private val recoveryStateFlowFlow: StateFlow<RecoverReason> = _recoveryStateFlowFlow

    /**
     * Mirrors basicPlayer.isPlaying through onIsPlayingChanged; handed out as a mutable flow by
     * observeIsPlaying.
     */
    private val isPlayingFlow: MutableStateFlow<Boolean> = MutableStateFlow(false)

    private val eventLogger = ExoEventLogger()
    /**
     * Gates showSeekError: a new seek notice is shown only after the previous expiry has passed,
     * so repeated blocked seeks produce a single message.
     */
    private var debounceFFWDTimer: Expirable<Boolean> = Expirable()
    /**
     * Second element of the pair returned by buildMediaSource, replaced on each load.
     */
    private var drmManager: DrmSessionManager? = null
    private var currentAsset: ShortAsset? = null
    private var currentAssetMediaUrl: AssetMediaUrl? = null
    private var job: Job? = null
    /**
     * Video groups from the last non-empty Tracks update; getVideoFormats reads the selected one
     * for DRM exclusion and low-quality fallback.
     */
    private val videoTracks = mutableListOf<Tracks.Group>()
    /**
     * The no-argument Handler binds to the Looper of the constructing thread, so media source and
     * DRM events are delivered on that thread.
     */
    private val handler = Handler()
    /**
     * Written by setFullscreen; when true, seeks forward past mostFarthestProgressPoint are
     * limited even without ffIntervals.
     */
    private var disallowFastForward: Boolean = false
    /**
     * Segments built from StreamInterval by AdBreakPlanner; null when no intervals are set, which
     * disables interval-based seek rules.
     */
    private var ffIntervals: List<ProgressItem>? = null
    /**
     * Highest position recorded at seek time. setLoadingProgress and seekToStart raise it to the
     * current progress before seeking; loadNewMediaUrl resets it to 0 for basic-mode loads.
     */
    private var mostFarthestProgressPoint: Long = 0L
    private var continueFromPinResult: Boolean = false
    private var eventWithContinueWatching: Boolean = false
    private var expirableAssetData: Expirable<AssetMediaUrl>? = null
    /**
     * Start position of the current load. A value of -1 asks the READY handler to seek to 0 when
     * ad breaks exist; the handler sets this to null so the start correction happens only once per
     * load.
     */
    private var initialPosition: Long? = 0L
    private var currentPlayerType : PlayerTypes = PlayerTypes.EXO2
    /**
     * The countdown reads position and duration lazily through these function references, so it
     * always sees the current basic player.
     */
    private val timer = AdCountdownController(scope, this::progress, this::duration)
    /**
     * Both accessibility flags are read once at construction and passed to the track manager on
     * every track update.
     */
    private val isAudioDescriptionsEnabled = getCastSession().isAudioDescriptionEnabled()
    private val isCaptionsEnabled = getCastSession().isCaptioningEnabled()

    /**
     * True from the first STATE_READY of a stream until stopPlayback; the L3 recovery in
     * onPlayerError only runs while this is still false.
     */
    private var newStreamHasStarted = false
    /**
     * After the first non-trailer play event, later events use the current page id and clear feed
     * position fields instead of the caller's previous page.
     */
    private var playerInstanceAlreadySentEvent = false

    /**
     * Listener for the expert-mode player only: it reports to the expert tracker, writes the
     * expert state flow and releases playbackStatistics on end or error.
     */
    private val expertModeListener = object : Player.Listener {
        override fun onPlaybackStateChanged(playbackState: Int) {
            when (playbackState) {
                Player.STATE_IDLE -> {
                    Log.e(TAG, "expertMode : Player.STATE_IDLE")
                }

                Player.STATE_BUFFERING -> {
                    Log.e(TAG, "expertMode : Player.STATE_BUFFERING")
                    // Reports progress before marking loading, so the tracker sees the position
                    // where buffering began.
                    getAnalytics().reportProgress(expertModePlayer.getSafePosition())
                    _expertModePlayerStateFlow.value = PlaybackState.LOADING
                }

                Player.STATE_READY -> {
                    // The second argument is true when the player will not start on its own, i.e.
                    // playWhenReady is false.
                    getAnalytics().reportPlayback(expertModePlayer.getSafePosition(), !expertModePlayer.playWhenReady)
                    _expertModePlayerStateFlow.value = PlaybackState.STARTED
                    // A successful READY on the expert player ends any pending recovery.
                    _recoveryStateFlowFlow.value = RecoverReason.NONE
                    Log.e(TAG, "expertMode : Player.STATE_READY")
                }

                Player.STATE_ENDED -> {
                    Log.e(TAG, "expertMode : Player.STATE_ENDED")
                    getAnalytics().reportBuffering(expertModePlayer.getSafePosition())
                    playbackStatistics.release()
                    _expertModePlayerStateFlow.value = PlaybackState.ENDED
                }
            }

            super.onPlaybackStateChanged(playbackState)
        }

        override fun onPlayerError(error: PlaybackException) {
            error.printStackTrace()
            Log.e(TAG, "expertMode : $Unit")
            playbackStatistics.release()
            _expertModePlayerStateFlow.value = PlaybackState.ENDED
            // Passes false so the expert-mode error message does not ask to close the screen,
            // unlike the basic player default.
            _playerErrorsStateFlow.value = error.buildPlayerErrorState(false)

            super.onPlayerError(error)
        }

    }

    init {
        // Wires the basic player to this controller and the statistics tracker; the following
        // lines wire the expert player to its own listener and tracker.
        attachBasicPlayerListeners()
        expertModePlayer.addListener(expertModeListener)
        expertModePlayer.addListener(eventLogger)
        expertModePlayer.addAnalyticsListener(getAnalytics())
        expertModePlayer.addAnalyticsListener(eventLogger)
        // The bandwidth meter feeds the expert tracker from here on; onDestroy removes this
        // listener.
        bandwidthMeter.addEventListener(Handler(), getAnalytics())
    }

    /**
     * Passed to buildMediaSource on every load; DRM key status changes flow into
     * excludeUnsupportedTracks, with any exception caught and logged.
     */
    private val onKeyStatusListener = ExoMediaDrm.OnKeyStatusChangeListener { _, _, exoKeyInformation, _ ->
        exoKeyInformation.handleKeyStatusChange()
    }

    override fun getEventTimelineCue(asset: ShortAsset): EventTimelineCue? {
        // Non-positive cue points count as missing, so a value of 0 yields no cue.
        val cuePoint = assetCuePoints.getCuePoint(asset).takeIf { it > 0L }
        return if (cuePoint != null) {
            // Cue points are in seconds. Example: cue point 60 and duration 1,800,000 ms give
            // 60,000 ms and a second argument of 1,740,000 ms; an unknown duration returns null
            // before the cue is built.
            val cuePointMs = TimeUnit.SECONDS.toMillis(cuePoint)
            val duration = basicPlayer.duration.takeIf { it != C.TIME_UNSET } ?: return null
            EventTimelineCue(
                null,
                (duration - cuePointMs).toInt(),
                duration.toInt(),
                cuePointMs.toInt(),
                TimelineCueType.CREDITS,
                null,
                SourceOfDuration.TVAPI
            )
        } else {
            null
        }
    }

    override fun setPlayerType(type: PlayerTypes) {
        currentPlayerType = type
    }

    override val playerType: PlayerTypes
        get() = currentPlayerType

    /**
     * Must run for every new basic player; releasePlayer removes exactly this set of listeners,
     * and hideControls calls both around the player swap.
     */
    private fun attachBasicPlayerListeners() {
        basicPlayer.apply {
            addListener(this@PlayerController)
            addListener(eventLogger)
            addAnalyticsListener(statisticsController)
            addAnalyticsListener(eventLogger)
        }
        bandwidthMeter.addEventListener(Handler(), statisticsController)
    }

    private fun updateTrackGroups(tracks: Tracks) {
        // An empty update keeps the previous video list and the track manager's current state.
        if (tracks.isEmpty) return

        videoTracks.clear()
        val audioTracks = mutableListOf<Tracks.Group>()
        val textTracks = mutableListOf<Tracks.Group>()

        tracks.groups.forEach { group ->
            when (group.type) {
                C.TRACK_TYPE_VIDEO -> videoTracks.add(group)
                // Audio groups are kept only when their first track is supported.
                C.TRACK_TYPE_AUDIO ->
                    if (group.isTrackSupported(0)) {
                        audioTracks.add(group)
                    }
                C.TRACK_TYPE_TEXT -> textTracks.add(group)
            }
        }

        // Selected audio and text groups are passed before updateTracks so the manager knows the
        // current choice when it rebuilds its list.
        val selectedAudio = audioTracks.firstOrNull { it.isSelected }
        val selectedText = textTracks.firstOrNull { it.isSelected }
        trackSelectionController.setSelectedTracks(selectedAudio, selectedText)
        trackSelectionController.updateTracks(
            audioTracks,
            textTracks,
            isAudioDescriptionsEnabled,
            isCaptionsEnabled
        )
    }

    private fun List<ExoMediaDrm.KeyStatus>.handleKeyStatusChange() {
        try {
            excludeUnsupportedTracks(this)
        } catch (e: Exception) {
            Log.e(TAG, "unable to check tracks support")
        }
    }

    /**
     * Excludes video formats whose PSSH data references a key with status code 2.
     */
    private fun excludeUnsupportedTracks(keyInformation: List<ExoMediaDrm.KeyStatus>) {
        // Collects key ids whose status code is 2; if none match, no formats are checked.
        val keyIds = ArrayList<ByteArray>()
        for (status in keyInformation) {
            if (status.statusCode == 2) {
                keyIds.add(status.keyId)
            }
        }
        if (keyIds.isNotEmpty()) {
            for (format in getVideoFormats()) {
                val drmInitData = format.drmInitData
                if (drmInitData != null) {
                    for (index in 0 until drmInitData.schemeDataCount) {
                        // Only PSSH entries with the common PSSH UUID are inspected.
                        val schemeData = drmInitData.get(index).takeIf { it.uuid == C.COMMON_PSSH_UUID }
                        if (schemeData != null) {
                            // Key ids are matched as hex substrings of the PSSH payload. Example:
                            // key bytes 0x0A 0xFF become "0aff", and any format whose PSSH hex
                            // contains "0aff" is excluded.
                            val psshHex = toHexString(schemeData.data)
                            for (keyId in keyIds) {
                                if (psshHex.contains(toHexString(keyId))) {
                                    // Exclusion only happens when the track selector is a
                                    // BitrateLimitedTrackSelector; with another selector the match
                                    // is only logged.
                                    Log.d(TAG, "exclude ${format.bitrate} track based on AdaptationSet support")
                                    (basicPlayer.trackSelector as? BitrateLimitedTrackSelector)
                                        ?.bitrateLimitationController
                                        ?.exclude(format)
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    private fun onPlaybackEnded() {
        // ENDED is published before stopPlayback resets the timers.
        _playerStateFlow.value = PlaybackState.ENDED
        stopPlayback()
    }

    override fun stopPlayback() {
        // Resets flags, the stop-marker timer and the countdown; the player itself keeps its media
        // and is not stopped.
        _isThumbnailAvailable.value = false
        newStreamHasStarted = false
        stopMarkerController.stopTimer(this@PlayerController.progress)
        timer.resetState(true)
    }

    override fun setFullscreen(disallowFastForward: Boolean) {
        this.disallowFastForward = disallowFastForward
    }

    override fun pausePlayback() {
        // Only acts when the player is actually playing, so pause analytics are sent once per real
        // pause.
        if (basicPlayer.isPlaying) {
            stopMarkerController.resumeCountdown()
            basicPlayer.pause()
            trackPauseAnalytics()
        }
    }

    private fun setLoadingState() {
        _playerStateFlow.value = PlaybackState.LOADING
    }

    /** Ends the loading state that buffering set (the details header's trailer errors). */
    fun hideLoading() {
        if (_playerStateFlow.value == PlaybackState.LOADING) _playerStateFlow.value = PlaybackState.IDLE
    }

    override fun observeRestriction(): StateFlow<PlaybackState> {
        return expertModePlayerStateFlow
    }

    override fun observeErrorReason(): StateFlow<RecoverReason> {
        return recoveryStateFlowFlow
    }

    override fun observeState(): StateFlow<PlaybackState> {
        return playerStateFlow
    }

    override fun setRestriction(restriction: Int) {
        // Caps the maximum video bitrate through track selection parameters; other parameters are
        // kept by buildUpon.
        val parametersBuilder = basicPlayer.trackSelectionParameters.buildUpon()
        parametersBuilder.setMaxVideoBitrate(restriction)
        basicPlayer.trackSelectionParameters = parametersBuilder.build()
    }

    /**
     * The stop marker is built at the current basic player position.
     */
    override fun getStopMarker() = stopMarkerController.createStopMarker(this@PlayerController.progress)

    override fun setPlayWhenReady2(playWhenReady: Boolean) {
        basicPlayer.playWhenReady = playWhenReady
    }

    /**
     * Tears down and replaces the basic player. Order matters: the recovery reason is cleared,
     * playback is stopped and cleared, releasePlayer detaches listeners, then a new player is
     * created and listeners attached again; without the last step its state would never reach the
     * flows.
     */
    override fun hideControls() {
        _recoveryStateFlowFlow.value = RecoverReason.NONE
        basicPlayer.apply {
            pause()
            stop()
            clearMediaItems()
        }
        releasePlayer()
        playerData = playerData.copy(player = PlayerMediaFactory.createExoPlayer(playerCreator, trackSelectionController))
        basicPlayer = playerData.player
        attachBasicPlayerListeners()
    }

    /**
     * Ends the session and releases both players and resets the track manager; no new player is
     * created here, so basicPlayer keeps pointing to the released instance until hideControls
     * runs.
     */
    override fun showControls() {
        stopPlayback()
        newStreamHasStarted = false
        playbackStatistics.stopSession()
        // Reports buffering at the last position before the player is released, while progress can
        // still be read.
        statisticsController.reportBuffering(this@PlayerController.progress)
        releasePlayer()
        expertModePlayer.apply {
            removeListener(this@PlayerController)
            removeListener(eventLogger)
            removeAnalyticsListener(getAnalytics())
            removeAnalyticsListener(eventLogger)
            release()
        }
        trackSelectionController.reset()
    }

    override fun onIsPlayingChanged(isPlaying: Boolean) {
        // Writes through observeIsPlaying, which returns isPlayingFlow.
        observeIsPlaying().value = isPlaying
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_IDLE -> {
                Log.e(TAG, "Player.STATE_IDLE")
                _playerStateFlow.value = PlaybackState.IDLE
            }

            Player.STATE_BUFFERING -> {
                Log.e(TAG, "Player.STATE_BUFFERING")
                // Progress is reported before the LOADING state is published.
                statisticsController.reportProgress(this@PlayerController.progress)
                setLoadingState()
            }

            Player.STATE_READY -> {
                Log.e(TAG, "Player.STATE_READY")
                // A start position of -1 is consumed here: it is cleared and, only when ad breaks
                // exist, playback is moved to 0.
                currentAssetMediaUrl?.let {
                    initialPosition?.let { initialPos ->
                        if (initialPos == -1L) {
                            initialPosition = null
                            if (hasBreaks()) {
                                basicPlayer.seekTo(0)
                            }
                        }
                    }
                }

                // When a start position remains and the player is elsewhere, restart streams are
                // sought to it again. Example: initial position 120,000 while the player reports 0
                // leads to seekTo(120,000) for a restart URL.
                if (initialPosition != null) {
                    if (basicPlayer.getSafePosition().let { position ->
                            position != initialPosition!!
                        }) {
                        currentAssetMediaUrl?.let {
                            if (it.isRestart) {
                                initialPosition?.let { initialPosition ->
                                    basicPlayer.seekTo(initialPosition)
                                }
                            }
                        }
                    }
                }

                // Cleared so this start correction runs on the first READY after each load only.
                initialPosition = null
                // Thumbnail seeking needs both the preference and a thumbnail at position 0 in the
                // current DASH manifest.
                _isThumbnailAvailable.value = sharedPrefs.isThumbnailSeekingEasterEggEnabled() && hasThumbnailUri()
                playbackStatistics.reportStreamProgress(this@PlayerController.progress, getLiveWindowPositionMs())
                statisticsController.reportPlayback(this@PlayerController.progress, !basicPlayer.playWhenReady)
                // Runs after the statistics calls so the stop marker and countdown start from a
                // reported ready position.
                onStreamReady()
            }

            Player.STATE_ENDED -> {
                Log.e(TAG, "Player.STATE_ENDED")
                statisticsController.reportBuffering(this@PlayerController.progress)
                playbackStatistics.stopSession()
                onPlaybackEnded()
            }
        }

        super.onPlaybackStateChanged(playbackState)
    }

    private fun onStreamReady() {
        newStreamHasStarted = true
        _playerStateFlow.value = PlaybackState.STARTED
        currentAsset?.let { asset ->
            val creditsSeconds by lazy { computeCreditsSeconds() }
            stopMarkerController.startStopMarkerTimer(
                asset,
                this@PlayerController.progress,
                this@PlayerController.duration,
                toMillisOrNull(creditsSeconds)
            )
            timer.startAlmostEndTracking(
                creditsSeconds ?: assetCuePoints.getCuePoint(asset),
                playerTimerListener,
                asset.isLiveStream() || asset is ShortChannel
            )
        }
    }

    private fun computeCreditsSeconds(): Long? {
        // Seconds between the first CREDITS cue and the end. Example: duration 3,600,000 ms and
        // cue position 3,300,000 ms give 300. Returns null with no media URL, a non-positive
        // duration or no credits cue (-1).
        currentAssetMediaUrl?.let { assetMediaUrl ->
            val cues by lazy { mapEventTimelineCues(assetMediaUrl) }
            val creditPositionMs by lazy {
                cues?.firstOrNull { it.type == TimelineCueType.CREDITS }?.position?.toLong() ?: -1L
            }

            val duration = this@PlayerController.duration
            if (duration > 0 && creditPositionMs >= 0) {
                return TimeUnit.MILLISECONDS.toSeconds(duration - creditPositionMs)
            }
        }

        return null
    }

    /**
     * Cue positions are converted through playbackStatistics.getHeartbeatPosition; no event
     * timeline gives null.
     */
    private fun mapEventTimelineCues(assetMediaUrl: AssetMediaUrl): List<EventTimelineCue>? =
        assetMediaUrl.mediaUrl.eventTimeline?.let { eventTimeline ->
            EventTimelineCueMapper.map(eventTimeline) { position ->
                playbackStatistics.getHeartbeatPosition(position)
            }
        }

    private fun toMillisOrNull(almostThreshold: Long?): Long? {
        return almostThreshold?.let { TimeUnit.SECONDS.toMillis(it) }
    }

    override fun releasePlayer() {
        // Removes exactly the listeners added in attachBasicPlayerListeners, then releases the
        // player.
        basicPlayer.apply {
            removeListener(this@PlayerController)
            removeListener(eventLogger)
            removeAnalyticsListener(statisticsController)
            removeAnalyticsListener(eventLogger)
            release()
        }
        bandwidthMeter.removeEventListener(statisticsController)
    }

    private fun PlaybackException.handleMediaDrmError(): Boolean {
        // Handles only source errors whose DrmSessionException wraps a MediaDrmCallbackException
        // caused by an HTTP response code error; true means the caller must stop handling.
        if (this is ExoPlaybackException && this.type == ExoPlaybackException.TYPE_SOURCE) {
            // Skipped when this recovery is already pending, so a repeat of the same failure is
            // handled further down.
            if (observeErrorReason().value != RecoverReason.BEHIND_LIVE_WINDOW_FOR_TOO_LONG) {
                val drmSessionException = this.sourceException as? DrmSession.DrmSessionException
                (drmSessionException?.cause as? MediaDrmCallbackException)?.cause?.let { exception ->
                    if (exception is HttpDataSource.InvalidResponseCodeException) {
                        Log.e(TAG, "HTTP error: ${exception.responseCode} in MediaDrm handling")
                        _recoveryStateFlowFlow.value = RecoverReason.BEHIND_LIVE_WINDOW_FOR_TOO_LONG
                        return true
                    }
                }
            }
        }
        return false
    }

    private fun computeProgressForIntervals(newProgress: Long): Long {
        // Limits forward seeks by the segment at the farthest point reached. Inside COMMERCIALS
        // the target is held at that point; inside STREAM ending at 150,000, a request for 200,000
        // returns 150,000 with a notice.
        val lastProgressItem = ffIntervals?.findProgressItemAt(mostFarthestProgressPoint)
        return when {
            lastProgressItem != null && lastProgressItem.streamType == StreamType2.COMMERCIALS -> {
                showCommercialSeekError()
                mostFarthestProgressPoint
            }

            lastProgressItem != null && lastProgressItem.streamType == StreamType2.STREAM && newProgress > lastProgressItem.endTime -> {
                showCommercialSeekError()
                lastProgressItem.endTime
            }

            else -> newProgress
        }
    }

    private fun computeRewindProgress(newProgress: Long): Long? {
        val progress = this@PlayerController.progress
        // Segment checks apply only to SSAI streams; otherwise both items stay null and only the
        // TV pause rule and the plain rewind apply.
        val isSTWRequired = currentAssetMediaUrl?.mediaUrl?.ssai == true
        val lastProgressItem = if (isSTWRequired) {
            ffIntervals?.findProgressItemAt(progress)
        } else null
        val oldProgressItem = if (isSTWRequired) {
            ffIntervals?.findProgressItemAt(newProgress)
        } else null

        // With fast forward disallowed and TV pause active, rewinding before the start position is
        // blocked. Example: start 60,000, request 30,000 returns 60,000 with a channel seek
        // notice.
        if (isFastForwardDisallowed()) {
            val isTvPauseEnabled = currentAssetMediaUrl?.isRestartFromPause() ?: false
            if (isTvPauseEnabled && newProgress < (currentAssetMediaUrl?.initialPosition ?: 0L)) {
                showChannelSeekError()
                return currentAssetMediaUrl?.initialPosition ?: newProgress
            }
        }

        return when {
            // Rewinding is blocked (null) while inside a commercial; a target inside a commercial
            // moves to its start.
            lastProgressItem != null && lastProgressItem.streamType == StreamType2.COMMERCIALS -> null
            oldProgressItem != null && oldProgressItem.streamType == StreamType2.COMMERCIALS -> oldProgressItem.startTime
            else -> {
                // Only a plain rewind completes the countdown here.
                playerTimerListener.onCountdownCompleted()
                newProgress
            }
        }
    }

    private fun showCommercialSeekError() {
        // The commercial notice is shown only when the first segment is not a SmartLib ad.
        val isSmartLibAd = ffIntervals?.getOrNull(0)?.isSmartlibAd == true
        when {
            !isSmartLibAd -> {
                showSeekError("sg.ui.player.seek.commercial", "937")
            }
        }
    }

    private fun computeStrictSeekProgress(newProgress: Long): Long? {
        // Strict seeking based on the segment at the current position: null inside a commercial;
        // inside a stream, a target at or past its end is pulled back by the strict seek offset.
        // Example: end 500,000, offset 2,000, request 600,000 gives 498,000.
        val lastProgressItem = ffIntervals?.findProgressItemAt(this@PlayerController.progress)
        val committedProgress = when {
            lastProgressItem?.streamType == StreamType2.COMMERCIALS -> null
            lastProgressItem != null && newProgress >= lastProgressItem.endTime.toInt() -> lastProgressItem.endTime - sharedPrefs.getStrictSeekOffset()
            else -> newProgress
        }

        when {
            // Any block or change of the requested position shows a notice (subject to the
            // debounce).
            committedProgress == null || committedProgress != newProgress -> showCommercialSeekError()
        }
        return committedProgress
    }

    private fun computeSeekProgress(newProgress: Long, isStrictFFWDEnabled: Boolean): Long? {
        // Strict mode checks the segment at the current position; otherwise the segment at the
        // farthest point is used.
        return when {
            isStrictFFWDEnabled -> {
                computeStrictSeekProgress(newProgress)
            }
            else -> {
                computeProgressForIntervals(newProgress)
            }
        }
    }

    override fun getPositionAt(position: Long): Long {
        // Positions inside any non-STREAM segment map to that segment's end; positions outside
        // segments, or with no segments, are returned as given.
        return ffIntervals?.findProgressItemAt(position)?.let { currentProgressItem ->
            when {
                currentProgressItem.streamType != StreamType2.STREAM -> currentProgressItem.endTime
                else -> position
            }
        } ?: position
    }

    override val tracks: List<ShortMediaTrack>
        get() = trackSelectionController.trackList

    override fun isAudioDescriptionEnabled(): Boolean = isAudioDescriptionsEnabled

    override val trackLabels: List<String>
        get() = trackSelectionController.getSelectedTrackIds()

    override fun createPlayerView(mode: DisplayMode): PlayerData =
        when (mode) {
            DisplayMode.NORMAL -> {
                playerData
            }
            else -> {
               expertModePlayerData
            }
        }

    /**
     * False when playbackStatistics returns null or an empty list.
     */
    private fun hasBreaks() = playbackStatistics.getAdBreaks()?.any() ?: false

    private fun showSeekError(message: String, errorCode: String) {
        // The timer is restarted before publishing, so further calls are ignored until it expires;
        // notices use INFO level and keep the screen open.
        if (debounceFFWDTimer.hasExpired) {
            debounceFFWDTimer = true.expireIn(5)
            _playerErrorsStateFlow.value = OSDData(
                label = message,
                title = "sg.ui.player.seek",
                closeActivity = false,
                errorCode = errorCode,
                errorLevel = ErrorLevel.INFO,
                context = PlayerStatsContext.PLAYER,
                additionalParams = getAssetParams()
            )
        }
    }

    private fun showChannelSeekError() {
        showSeekError("sg.ui.player.seek.channel", "936")
    }

    private fun isLiveOrChannel(): Boolean {
        // True for live assets and for any ShortChannel.
        return (currentAsset?.isLiveStream() == true)
            || (currentAsset is ShortChannel)
    }

    override fun setStreamProgress(streamProgress: Long) {
        playbackStatistics.reportStreamProgress(streamProgress, getLiveWindowPositionMs())
    }

    fun notifyUserSeek(userSeekBackward: Boolean) {
        // Reads the current position, which the stop marker uses together with the direction flag.
        val currentProgress = this@PlayerController.progress
        stopMarkerController.onSeek(currentProgress, userSeekBackward)
    }

    override fun selectTrack(track: ShortMediaTrack?) {
        trackSelectionController.selectTrack(track)
    }

    private fun computeSeekTarget(newProgress: Long): Long? {
        // Rules are checked in order and the first match wins; null means the seek is dropped.
        val isStrictFFWDEnabled = sharedPrefs.strictFFWDEnabled

        return when {
            // Backward seeks always complete the countdown, then follow the rewind rules.
            newProgress < this@PlayerController.progress -> {
                playerTimerListener.onCountdownCompleted()
                computeRewindProgress(newProgress)
            }

            // Fast forward disallowed without segments: strict mode blocks it; otherwise the
            // target is capped at the farthest point. Example: farthest 90,000, request 120,000
            // gives 90,000.
            isFastForwardDisallowed() && ffIntervals == null -> {
                when {
                    isStrictFFWDEnabled -> {
                        showChannelSeekError()
                        null
                    }

                    newProgress > mostFarthestProgressPoint -> {
                        showChannelSeekError()
                        mostFarthestProgressPoint
                    }

                    else -> newProgress
                }
            }

            // SmartLib ad segments always use strict seeking, whatever the preference.
            ffIntervals.isNotNullAndNotEmpty() && ffIntervals?.getOrNull(0)?.isSmartlibAd == true -> {
                computeStrictSeekProgress(newProgress)
            }

            // Forward seeks inside already reached ground skip the rules unless strict mode is on.
            isStrictFFWDEnabled || mostFarthestProgressPoint < newProgress -> {
                computeSeekProgress(newProgress, isStrictFFWDEnabled)
            }

            else -> newProgress
        }
    }

    /**
     * Converts without the default mode used elsewhere, by passing false to getHeartbeatPosition.
     */
    override fun getSeekPosition(position: Long): Long = playbackStatistics.getHeartbeatPosition(position, false)

    override fun isTimeshiftEnabled(): Boolean {
        return trackSelectionController.hasSelectableTracks()
    }

    override fun onTracksChanged(tracks: Tracks) {
        updateTrackGroups(tracks)
    }

    override fun isInitialized(): Boolean {
        // True when playback is wanted and the stop-marker timer is not running.
        return basicPlayer.playWhenReady && !stopMarkerController.isTimerRunning()
    }

    override fun playAsset(asset: ShortAsset) {
        // Closes the previous statistics session before starting one for the new asset.
        if (statisticsController.isReady()) {
            statisticsController.reportBuffering(this@PlayerController.progress)
            playbackStatistics.stopSession()
        }
        statisticsController.startSession(now, asset)
    }

    override fun isLiveStream(): Boolean {
        return isCaptionsEnabled
    }

    override suspend fun getNeighbourChannel(channelId: String, direction: Direction): ShortChannel? {
        // Only horizontal swipes are tracked; other directions track nothing and return null.
        if (direction == Direction.RIGHT || direction == Direction.LEFT) {
            getAnalyticsTracker().eventPlayerGesturesSwipe(direction, "chanzap")
        }

        return when (direction) {
            Direction.LEFT -> msqBouquetController.getPreviousChannel(channelId)
            Direction.RIGHT -> msqBouquetController.getNextChannel(channelId)
            else -> null
        }
    }

    override fun addReadyCallback(callback: () -> Unit) {
        // While playing inside a live ad break the call is ignored; while playing otherwise it
        // pauses, runs the callback and reports position; when not playing it resumes instead and
        // never runs the callback.
        val hasStarted = basicPlayer.isPlaying
        if (hasStarted && isInBreak()) {
            return
        }
        if (hasStarted) {
            pausePlayback()
            callback.invoke()
            statisticsController.reportPosition(this@PlayerController.progress)
        } else {
            retry()
            getAnalyticsTracker().eventTag("player_button_resume")
            statisticsController.savePosition(this@PlayerController.progress)
        }
    }

    override fun observeIsLoading(): StateFlow<Boolean> = isThumbnailAvailable

    override fun observeOsd(): StateFlow<OSDData> = playerErrorsStateFlow

    /**
     * Only the start of the manifest is checked for a thumbnail URI.
     */
    private fun hasThumbnailUri() = getThumbnailAt(0)?.uri != null

    override fun reloadStream() {
        timer.setExpertModeEventTriggered(false)
    }

    override fun stopCasting() {
        timer.cancelCountdown()
    }

    /**
     * call with position 0 to get thumbnail for the beginning
     */
    override fun getThumbnailAt(position: Long): ThumbnailDescription? =
        (basicPlayer.currentManifest as? DashManifest)?.let { dashManifest ->
            dashManifest.thumbnailAt(position)
        }

    override fun getCastSession(): AccessibilityHelper = accessibilityHelper

    override fun resume() {
        trackSelectionController.disableTextTracks()
    }

    override fun stop() {
        stopMarkerController.markAsFinished()
    }

    override fun getBufferPosition(): Long {
        // Live streams report window start plus position; other streams report the plain position.
        return getLiveWindowPositionMs()
            ?: basicPlayer.getSafePosition()
    }

    /**
     * Positions and durations come from the safe getters of the basic player, never the expert
     * one.
     */
    override val progress: Long
        get() = basicPlayer.getSafePosition()

    override val duration: Long
        get() = basicPlayer.getSafeDuration()

    override fun play2() {
        // Replaces any displayed error or notice with the initial empty message.
        _playerErrorsStateFlow.value = OSDData("")
    }

    override fun selectChannel(id: String?) {
        playbackStatistics.setContentId(id)
    }

    fun seekToStart() {
        // Records the farthest point before seeking, so forward seeks back to that point are
        // allowed later.
        val progress = this@PlayerController.progress
        if (mostFarthestProgressPoint < progress) {
            mostFarthestProgressPoint = progress
        }
        basicPlayer.seekTo(0L)
    }

    /**
     * Performs the load launched by loadMediaUrl. Expert mode uses the expert player and returns
     * right after prepare; basic mode also sets the start position, DRM refresh expiry and play
     * analytics. A missing SmartLib URL shows an error and stops before any source is built.
     */
    override suspend fun loadNewMediaUrl(
        context: Context,
        assetMediaUrl: AssetMediaUrl,
        recoverReason: RecoverReason?,
        adsCallback: AdsListener?,
        amplitudeParamsInterface: UserPreferences?,
        assetData: AssetData?,
    ) {
        // Cleared first so a failed load leaves no teardown URL from the previous stream.
        cdnCallbackManager.clearTeardownUrl()
        val player: ExoPlayer
        val assetTrackingListener: MediaSourceEventListener?
        var streamingSession: StreamingSession? = null

        if (assetMediaUrl.isExpertMode) {
            getAnalytics().apply {
                onMediaUrlRequested(assetMediaUrl.mediaUrl, this@PlayerController::progress)
                setMediaUrlRequestTime(assetMediaUrl.mediaUrlRequestTime)
            }
            player = expertModePlayer
        } else {
            // Basic loads start with no progress reached, so forward seek limits restart from 0.
            mostFarthestProgressPoint = 0L
            statisticsController.setMediaUrlRequestTime(assetMediaUrl.mediaUrlRequestTime)
            player = basicPlayer
        }
        val mediaUrl = assetMediaUrl.mediaUrl

        // Expert mode takes its tracking listener from a new streaming session; basic mode creates
        // one directly, and either may be null.
        if (assetMediaUrl.isExpertMode) {
            streamingSession = playbackStatistics.startStreamingSession(player, assetMediaUrl, adsCallback)
            assetTrackingListener = streamingSession?.listener as? MediaSourceEventListener
        } else {
            assetTrackingListener = playbackStatistics.createMediaSourceListener(player, assetMediaUrl, adsCallback)
        }

        // The streaming session is null for basic loads.
        val smartLibState = playbackStatistics.loadSmartLibUrl(mediaUrl.url, streamingSession)
        val smartLibUrl = smartLibState?.url
        if (smartLibUrl == null) {
            showSmartLibError(smartLibState?.error)
            return
        }

        val videoType = PlayerMediaFactory.getVideoType(mediaUrl.mediaType)
        val refreshDrm = mediaUrl.getRefreshDrm()

        // Returns the media source and its DRM session manager as a pair; key status changes reach
        // onKeyStatusListener.
        val sourceAndDrm = PlayerMediaFactory.buildMediaSource(context, smartLibUrl, videoType, refreshDrm, bandwidthMeter, refreshDRMUseCase, mediaUrl.subtitles, recoverReason, onKeyStatusListener)
        val mediaSource = sourceAndDrm.first
        drmManager = sourceAndDrm.second
        mediaSource.apply {
            // DRM events come to this controller, load events to the logger and the tracking
            // listener, all on handler's thread.
            addDrmEventListener(handler, this@PlayerController)
            addEventListener(handler, eventLogger)
            assetTrackingListener?.let { addEventListener(handler, it) }
        }
        // Restart loads keep the position instead of resetting it.
        player.setMediaSource(mediaSource, !assetMediaUrl.isRestart)
        player.prepare()

        // Expert mode always autoplays and skips start position, expiry and analytics handling.
        if (assetMediaUrl.isExpertMode) {
            getAnalytics().onPlaybackEnded()
            player.playWhenReady = true
            cdnCallbackManager.setTeardownUrl(assetMediaUrl.mediaUrl.cdnCallbacks?.teardown)
            return
        }

        statisticsController.onPlaybackEnded()
        // A paused URL is prepared without starting.
        player.playWhenReady = !assetMediaUrl.isPaused

        // Explicit start position wins, then the marker's playable position.
        initialPosition = assetMediaUrl.initialPosition ?: mediaUrl.marker?.currentPlayablePosition()
        initialPosition?.let { initialPosition ->
            val postandardizedPosition = if (initialPosition > 0) {
                playbackStatistics.getHeartbeatPosition(initialPosition)
            } else initialPosition
            // The converted value is stored so the READY handler compares against it.
            player.seekTo(postandardizedPosition).also {
                this.initialPosition = postandardizedPosition
            }
        }

        // With no start position, restart loads seek to 1 and live loads restart the player.
        if (initialPosition == null && assetMediaUrl.isRestart) {
            basicPlayer.seekTo(1L)
        } else if (initialPosition == null && assetMediaUrl.isLive()) {
            basicPlayer.restartPlayer()
        }

        // Refresh time defaults to 300; the L3 recovery in onPlayerError only runs before this
        // expiry passes.
        val refreshTime = assetMediaUrl.mediaUrl.drm?.refreshAfter ?: 300
        expirableAssetData = assetMediaUrl.expireIn(refreshTime)

        val favouriteList = favouritesManager.fetchFavourites().getData() ?: emptyList()
        // Favourite status is an exact id match in the fetched list, with a failed fetch treated
        // as empty.
        val isFavourite = favouriteList.any { it == assetMediaUrl.asset.id }

        trackPlayAnalytics(assetMediaUrl, amplitudeParamsInterface, isFavourite, context, assetData)
        // Also set synchronously in loadMediaUrl; set again here after the load succeeds, since it
        // was cleared at the start.
        cdnCallbackManager.setTeardownUrl(assetMediaUrl.mediaUrl.cdnCallbacks?.teardown)
    }

    /**
     * Lowercase, two digits per byte: -1 becomes 255 and "ff", 5 becomes "05". Null input gives an
     * empty result.
     */
    private fun toHexString(bytes: ByteArray?): String {
        if (bytes == null) return ""
        val hexString = StringBuilder()

        for (b in bytes) {
            val hex = if (b.toInt() < 0) Integer.toHexString(b + 256) else Integer.toHexString(b.toInt())
            if (hex.length == 1) {
                hexString.append("0")
            }
            hexString.append(hex)
        }
        return hexString.toString()
    }

    override fun setPipEnabled(isPIPEnabled: Boolean) {
        playbackStatistics.setPIPEnabled(isPIPEnabled)
    }

    private fun getLiveWindowPositionMs(): Long? {
        // Only live media items have a live window position; otherwise null.
        val player = if (basicPlayer.isCurrentMediaItemLive) basicPlayer else null

        return player?.let {
            // Example: window start 5,000,000 ms and position 20,000 ms give 5,020,000.
            val window = it.currentTimeline.getWindow(it.currentWindowIndex, Timeline.Window())
            window.windowStartTimeMs + it.getSafePosition()
        }
    }

    private fun isInBreak(): Boolean {
        // Only live assets or channels with a live window position can be in a break; bounds are
        // inclusive.
        val position = getLiveWindowPositionMs() ?: return false
        if (isLiveOrChannel()) {
            playbackStatistics.getAdBreaks()?.forEach { eventBreak ->
                if ((position >= eventBreak.start) && (position <= eventBreak.end)) {
                    return true
                }
            }
        }

        return false
    }

    private fun showSmartLibError(error: SmartLibError?) {
        // Falls back to the generic message key and code when the error gives none; the message
        // asks to close the screen.
        val errorMessagePair = error.toErrorMessagePair()
        val key = errorMessagePair.first ?: "sg.ui.error.something.wrong"
        val code = errorMessagePair.second ?: "814"

        _playerErrorsStateFlow.value = OSDData(
            label = key,
            title = "sg.ui.error.player",
            closeActivity = true,
            errorCode = code,
            errorLevel = ErrorLevel.ERROR,
            additionalParams = getAssetParams(),
            trace = error?.getString(),
            context = PlayerStatsContext.PLAYER
        )
    }

    private fun showPlayerError(error: DrmErrorType, exception: Exception) {
        // Logs, ends the session and shows a translated label in the debug view before publishing.
        logPlayerException(exception)
        playbackStatistics.stopSession()
        debugViewAdapter.playerError = AppServiceLocator.translator().translate(error.label)
        _playerErrorsStateFlow.value = OSDData(
            label = error.label,
            errorCode = error.errorCode,
            errorLevel = ErrorLevel.ERROR,
            context = PlayerStatsContext.PLAYER,
            trace = exception.stackTraceToString(),
            additionalParams = getAssetParams()
        )
    }

    private fun getAnalyticsTracker(): EventTracker = AppServiceLocator.flavorConstants

    private fun trackPlayAnalytics(
        assetMediaUrl: AssetMediaUrl,
        amplitudeParamsInterface: UserPreferences?,
        isFavourite: Boolean?,
        context: Context,
        assetData: AssetData?,
    ) {
        // Channels report the title of the current programme when present, otherwise the asset
        // title.
        val asset = assetMediaUrl.asset

        with(analytics) {
            playerEvent(
                "play",
                "details",
                assetMediaUrl.startedFrom,
                asset.type.type,
                (asset as? ShortChannel)?.now?.title ?: asset.title,
                asset.findOwnerName(),
                asset.seriesTitle(),
                asset.jsonGenres()
            )
        }

        if (asset !is ShortTrailer) {
            // The first non-trailer event uses the caller's previous page; later events use the
            // current page id.
            val pageId = if (playerInstanceAlreadySentEvent) {
                getCurrentPageId(context)
            } else {
                amplitudeParamsInterface?.previousPage
            }

            val amplitudeParams = if (playerInstanceAlreadySentEvent) {
                // apply mutates the caller's object, so cleared feed fields stay cleared for later
                // users of it.
                amplitudeParamsInterface?.apply {
                    amplitudeFeedPos = null
                    amplitudeFeedName = null
                    amplitudeContentPos = null
                    tvApiDiscoveryRowPosition = null
                    amplitudeFeedId = null
                }
            } else amplitudeParamsInterface
            // Assets with a game clock send no play event but still update the flags below.
            if (!asset.hasGameClock()) {
                getAnalyticsTracker().eventPlay(
                    asset,
                    pageId,
                    isEventWithContinueWatching(),
                    isFavourite,
                    assetMediaUrl.startedFrom == PlayerStartingPoint.SUGGESTION_PROGRAM_END,
                    amplitudeParams,
                    assetData
                )
            }

            // Resets the continue-watching flag after each non-trailer play.
            setPaused(false)
            playerInstanceAlreadySentEvent = true
        }
    }

    private fun trackPauseAnalytics() {
        // Needs both current URL and asset; either missing sends nothing.
        val assetMediaUrl = currentAssetMediaUrl ?: return
        val asset = currentAsset ?: return

        with(analytics) {
            playerEvent(
                "pause",
                "details",
                assetMediaUrl.startedFrom,
                asset.type.type,
                (asset as? ShortChannel)?.now?.title ?: asset.title,
                asset.findOwnerName(),
                asset.seriesTitle(),
                null
            )
        }
    }

    private fun logPlayerException(error: Exception) {
        // Nothing is logged before the first load sets currentAsset.
        currentAsset?.let { analytics.eventException(error, it.id, it.type.type) }
    }

    override fun onPlayerError(error: PlaybackException) {
        // Checks run in order and the first match returns. Most recoveries are skipped when their
        // reason is already pending, so a repeat of the same error reaches later checks or the
        // fatal path.
        val media3Exception = (error as? ExoPlaybackException)?.cause
        if (media3Exception is MediaCodec.CryptoException && media3Exception.isCryptoKeyMissing() && observeErrorReason().value != RecoverReason.CRYPTO_KEY_NOT_AVAILABLE) {
            // Missing crypto key: caps video at 480x272 and requests recovery.
            basicPlayer.trackSelectionParameters = basicPlayer.trackSelectionParameters
                .buildUpon()
                .setMaxVideoSize(480, 272)
                .build()
            Log.e(TAG, "CRYPTO_KEY_NOT_AVAILABLE error - set setMaxVideoSize to 480x272 -> recovery")
            _recoveryStateFlowFlow.value = RecoverReason.CRYPTO_KEY_NOT_AVAILABLE
            return
        }

        // DRM session or system errors are recovered only before the stream first became ready and
        // while the DRM data has not expired.
        if ((error.cause is DrmSession.DrmSessionException || error.isDrmCodeSystemError()) &&
            observeErrorReason().value != RecoverReason.L3_SECURITY_LEVEL &&
            expirableAssetData?.hasExpired?.not() == true && newStreamHasStarted.not()
        ) {
            selectLowQualityFormat()
            Log.e(TAG, "L3 security level error -> recovery")
            error.printStackTrace()
            _recoveryStateFlowFlow.value = RecoverReason.L3_SECURITY_LEVEL
            return
        }

        if (error.cause is MergingMediaSource.IllegalMergeException &&
            observeErrorReason().value != RecoverReason.PERIOD_COUNT_MISMATCH &&
            (error.cause as MergingMediaSource.IllegalMergeException).reason == MergingMediaSource.IllegalMergeException.REASON_PERIOD_COUNT_MISMATCH
        ) {
            _recoveryStateFlowFlow.value = RecoverReason.PERIOD_COUNT_MISMATCH
            Log.e(TAG, "Period count mismatch -> recovery")
            error.printStackTrace()
            return
        }

        // Behind live window always restarts the player, with no pending-reason check.
        if (error is ExoPlaybackException && error.isBehindLiveWindow()) {
            Log.e(TAG, "isBehindLiveWindow -> recovery")
            _recoveryStateFlowFlow.value = RecoverReason.BEHIND_LIVE_WINDOW_SILENT
            basicPlayer.restartPlayer()
            return
        }

        if (error is ExoPlaybackException && error.isDashManifestStaleException() && observeErrorReason().value != RecoverReason.DASH_MANIFEST_STALE) {
            Log.e(TAG, "DashManifestStaleException -> recovery")
            _recoveryStateFlowFlow.value = RecoverReason.DASH_MANIFEST_STALE
            error.printStackTrace()
            return
        }

        // Media DRM HTTP errors are looked at only after a silent live-window recovery or for
        // error code 6004.
        if (observeErrorReason().value == RecoverReason.BEHIND_LIVE_WINDOW_SILENT || ((error is ExoPlaybackException) && error.errorCode == 6004)) {
            if (error.handleMediaDrmError()) return
        }

        // Errors that map to a DrmErrorType are shown with their own label and code.
        error.toDrmErrorType()?.let {
            showPlayerError(it, error)
            return
        }

        // Renderer errors trigger one recovery while continueFromPinResult is set, and the flag is
        // cleared.
        if (error is ExoPlaybackException && error.type == ExoPlaybackException.TYPE_RENDERER && isContinueFromPinResult() && observeErrorReason().value != RecoverReason.MEDIA_CODEC_VIDEO_DECODER_EXCEPTION) {
            _recoveryStateFlowFlow.value = RecoverReason.MEDIA_CODEC_VIDEO_DECODER_EXCEPTION
            setMuted(false)
            Log.e(TAG, "Media codec video decoder exception")
            error.printStackTrace()
            return
        }

        // Anything else ends the session and shows a fatal message.
        logPlayerException(error)
        playbackStatistics.stopSession()
        debugViewAdapter.playerError = error.stackTraceToString()
        _playerErrorsStateFlow.value = error.buildPlayerErrorState()
    }

    private fun PlaybackException.buildPlayerErrorState(shouldClosePlayer: Boolean = true): OSDData {
        // Subtitle rendering errors get their own message key; codes 800 to 899 add the HTTP
        // response code and message from the third nested cause. Example: "<messageCode> HTTP 404
        // - Not Found".
        val playbackErrorCode = toErrorCode(this)
        val errorMessageKey = if (this.isSubtitleRenderingException()) "sg.ui.subtitle.broken" else "sg.ui.error.player.stream_problem"
        val httpErrorDescription = if (playbackErrorCode.errorCode in 800 until 900) {
            val responseCodeException = this.cause?.cause?.cause as? HttpDataSource.InvalidResponseCodeException
            "HTTP ${responseCodeException?.responseCode} - ${responseCodeException?.responseMessage}"
        } else null
        val descriptionString = if (!httpErrorDescription.isNullOrEmpty()) "${playbackErrorCode.messageCode} $httpErrorDescription" else playbackErrorCode.messageCode

        return OSDData(
            label = errorMessageKey,
            title = "sg.ui.error.player",
            closeActivity = shouldClosePlayer,
            errorCode = playbackErrorCode.errorCode.toString(),
            errorLevel = ErrorLevel.FATAL,
            apiMessage = playbackErrorCode.errorMappingDescription?.message,
            context = PlayerStatsContext.PLAYER,
            trace = descriptionString,
            additionalParams = getAssetParams(),
            errorType = playbackErrorCode.category.type
        )
    }

    override fun getAssetParams(): MSQAssetParams? {
        // Null until a media URL has been loaded.
        val assetMediaUrl = currentAssetMediaUrl

        return if (assetMediaUrl != null) MSQAssetParams(
            assetMediaUrl.asset.id,
            assetMediaUrl.asset.title,
            assetMediaUrl.mediaUrl.statsBlob
        ) else null
    }

    fun isEventWithContinueWatching(): Boolean {
        return eventWithContinueWatching
    }

    fun isContinueFromPinResult(): Boolean {
        return continueFromPinResult
    }

    override fun setMuted(continueFromPinResult: Boolean) {
        // The parameter sets continueFromPinResult, which gates the renderer recovery in
        // onPlayerError.
        this.continueFromPinResult = continueFromPinResult
    }

    override fun showError(translatedLabel: String, errorOSD: OSDData) {
        statisticsController.showError(translatedLabel, errorOSD)
    }

    override fun onDestroy() {
        // Detaches the expert tracker from the bandwidth meter before resetting the provider.
        bandwidthMeter.removeEventListener(getAnalytics())
        statsControllerProvider.reset()
    }

    override fun setEndTime(endTime: Long) {
        timer.setEndTime(endTime)
    }

    override fun setViewMode(mode: DisplayMode, newPlayerSize: ArtSize) {
        // Player volume is 1 at LARGE or FULL size and 0 otherwise.
        val displayMode = createPlayerView(mode)
        displayMode.playerSizeMode = newPlayerSize
        displayMode.player.volume = if (newPlayerSize == ArtSize.LARGE || newPlayerSize == ArtSize.FULL) 1f else 0f
    }

    override suspend fun startCasting(context: Context,
                                      asset: ShortAsset,
                                      stopMarker: ShortStopMarker?,
                                      isLive: Boolean,
                                      startingPoint: PlayerStartingPoint,
                                      playlistParam: String?,
                                      shouldPause: Boolean,
                                      pausePosition: Long?,
                                      preferredSubtitles: TrackPerMemberData?,
                                      preferredAudio: TrackPerMemberData?,
                                      amplitudeParamsInterface: UserPreferences?,
                                      isFav: Boolean?,
                                      assetData: AssetData?
    ) {
    }

    override fun setPaused(eventWithContinueWatching: Boolean) {
        // Read back by isEventWithContinueWatching for the play event.
        this.eventWithContinueWatching = eventWithContinueWatching
    }

    override fun seekBy(deltaSeek: Long) {
        // The target is clamped to 0..duration. Example: progress 10,000 and delta -30,000 give 0,
        // then passed through setLoadingProgress.
        setLoadingProgress(
            (this@PlayerController.progress + (deltaSeek))
                .coerceAtLeast(0)
                .coerceAtMost(this@PlayerController.duration)
                .toInt()
        )
    }

    override fun setFastForwardIntervals(ffIntervals: List<StreamInterval>?) {
        // Null clears the segments and disables interval-based seek rules.
        this.ffIntervals = ffIntervals?.let {
            AdBreakPlanner.buildSegments(it)
        }
    }

    fun isFastForwardDisallowed(): Boolean = disallowFastForward

    override fun retry() {
        // Pauses the stop-marker countdown before resuming playback.
        stopMarkerController.pauseCountdown()
        basicPlayer.play()
    }

    override fun seekToPosition(position: Long) {
        // Seeks directly, bypassing all seek rules.
        basicPlayer.seekTo(position)
    }

    override fun setLoadingProgress(newProgress: Int) {
        var seekProgress = newProgress.toLong()
        val progress = this@PlayerController.progress
        val currentAsset = currentAsset

        when {
            // Past assets cap the target at now minus the start time.
            currentAsset is PastAsset -> {
                val positionFromBackward = now - currentAsset.startTime
                seekProgress = seekProgress.takeIf { it <= positionFromBackward } ?: positionFromBackward
            }
        }

        // Records the current position as reached before the rules run.
        if (mostFarthestProgressPoint < progress) {
            mostFarthestProgressPoint = progress
        }

        // A null target drops the seek entirely, with no notification to the stop marker.
        computeSeekTarget(seekProgress)?.let {
            statisticsController.seek()
            basicPlayer.seekTo(it)
            // Compares the raw request, not the clamped target. Example: progress 45,000 and
            // request 10,000 give a backward notification.
            if (newProgress < progress && newProgress < STOP_MARKER_MINIMUM_PROGRESS && progress > STOP_MARKER_MINIMUM_PROGRESS) {
                notifyUserSeek(userSeekBackward = true)
            } else {
                notifyUserSeek(userSeekBackward = false)
            }
        }
    }

    override val currentExoPlayer: ExoPlayer
        get() = expertModePlayer

    override fun getAnalytics(): QosTracker {
        return expertModeStatsController
    }

    override val player: ExoPlayer
        get() = basicPlayer

    override fun observeIsPlaying(): MutableStateFlow<Boolean> = isPlayingFlow

    override val isPlaying: Boolean
        get() = basicPlayer.isPlaying

    override fun loadMediaUrl(
            context: Context,
            assetMediaUrl: AssetMediaUrl,
            adsCallback: AdsListener,
            recoverReason: RecoverReason?,
            amplitudeParamsInterface: UserPreferences?,
            assetData: AssetData?,
    ) {
        // Current asset and URL are set before the load starts, so error and analytics paths see
        // the new asset.
        statisticsController.onMediaUrlRequested(assetMediaUrl.mediaUrl, this::progress)
        trackSelectionController.reset()
        currentAssetMediaUrl = assetMediaUrl
        currentAsset = assetMediaUrl.asset
        // Cancels the previous load so only the latest request completes.
        job?.cancel()
        job = scope.launch {
            loadNewMediaUrl(
                context = context,
                assetMediaUrl = assetMediaUrl,
                recoverReason = recoverReason,
                adsCallback = adsCallback,
                amplitudeParamsInterface = amplitudeParamsInterface,
                assetData = assetData
            )
        }
        cdnCallbackManager.setTeardownUrl(assetMediaUrl.mediaUrl.cdnCallbacks?.teardown)
    }

    private fun MediaCodec.CryptoException.isCryptoKeyMissing(): Boolean {
        // Only the message text is checked, against two known substrings.
        return (message?.contains(EXCEPTION_KEY_NOT_IN_LICENSE) == true) ||
            (message?.contains(EXCEPTION_KEY_NOT_IN_LICENSE_2) == true)
    }

    private fun selectLowQualityFormat() {
        // Picks the widest format under 1280 px. Example: widths 640, 960 and 1920 give the 960
        // format.
        val tracks = getVideoFormats().filter { it.width < 1280 }
        if (tracks.isEmpty()) return

        val filteredToLowQualityFormat = tracks.maxByOrNull { it.width }!!

        // Quality limit wins, then the mobile data cap, otherwise the bitrate of the picked
        // format.
        when {
            sharedPrefs.isQualityLimitEnabled() -> setRestriction(getFallbackBitrate())
            filteredToLowQualityFormat.shouldUseFallbackBitrate() -> setRestriction(sharedPrefs.getMobileDataRestriction())
            else -> setRestriction(filteredToLowQualityFormat.bitrate)
        }
    }

    /**
     * True on mobile data when a non-zero cap is at or below this format's bitrate and the quality
     * limit is off.
     */
    private fun Format.shouldUseFallbackBitrate() =
        sharedPrefs.getMobileDataRestriction() != 0 && sharedPrefs.getMobileDataRestriction() <= bitrate && !sharedPrefs.isQualityLimitEnabled() && NetworkConnectivityMonitor.isMobile(connectivityManager)

    /**
     * The preference is used only on mobile data and when the value is non-zero and
     * below 1,000,000. For example, 800,000 gives 800,000, while 2,000,000 or 0 gives 1,000,000.
     */
    private fun getFallbackBitrate() = sharedPrefs.getMobileDataRestriction().let {
        when {
            NetworkConnectivityMonitor.isMobile(connectivityManager) && it < 1000000 && it != 0 -> it
            else -> 1000000
        }
    }

    private fun getVideoFormats(): List<Format> {
        // Formats of the first selected video group, sorted by rising bitrate; empty when none is
        // selected.
        return videoTracks.firstOrNull { it.isSelected }
            ?.mediaTrackGroup
            ?.let { mediaTrackGroup ->
                if (mediaTrackGroup.length == 0) return emptyList()
                MutableList(mediaTrackGroup.length) { index -> mediaTrackGroup.getFormat(index) }
                    .sortedBy { it.bitrate }
            }.orEmpty()
    }

    /**
     * Returns the session start time from the basic tracker.
     */
    override fun getLiveOffset(): Long = statisticsController.getCurrentSessionInitTime()

    override fun clearError() {
        // Reports the current position as stream progress.
        setStreamProgress(basicPlayer.getSafePosition())
    }

}
