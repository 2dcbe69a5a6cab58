/*
 * Plays a downloaded, DRM-protected title in the injected ExoPlayer. onCreate injects
 * dependencies, registers the activity and view model as player listeners, starts the flow
 * observers and passes the intent's "downloadId" to the view model. Once resumed, each non-null
 * download from the view model's flow goes to onDownloadReady, which binds the on-screen data and
 * either shows an expiry dialog or renews the license and starts playback. Player state changes
 * are mirrored into viewModel.playerStateFlow, which runBlock reads to run or defer work. The
 * playback position is saved to the view model before the player is released.
 */
package app.norvator.tv.norvator.player.ui.offline

import android.content.Intent
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.view.View
import android.view.WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
import androidx.activity.viewModels
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.withResumed
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.dash.manifest.DashManifest
import androidx.media3.exoplayer.drm.DrmSession
import androidx.media3.exoplayer.drm.DrmSessionEventListener
import androidx.media3.exoplayer.source.MediaSource
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.common.SourceOfDuration
import app.norvator.tv.norvator.model.player.PlayerDataModel
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.thumbnails.ThumbnailDescription
import app.norvator.tv.norvator.model.tvapi.DownloadAsset
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.UpsellParams
import app.norvator.tv.norvator.player.ui.BasePlayerActivity
import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView
import app.player.bitrate.BitrateLimitedTrackSelector
import app.player.bitrate.getSafeDuration
import app.player.bitrate.getSafePosition
import app.cache.AppServiceLocator
import app.cache.DefaultViewModelFactoryProvider
import app.cache.DialogHelper
import app.cache.openCaptionSettings
import direction.Direction
import download.player.DownloadPlayerViewModel
import javax.inject.Inject
import kotlinx.coroutines.CoroutineStart
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import app.config.mapToAssetInfoList
import app.playback.AdCountdownController
import app.playback.PlaybackState
import app.player.thumbnail.ThumbnailPlayer
import app.ui.common.StatsAdapter
import thumbnails.thumbnailAt
import app.tracking.AnalyticsScreen
import app.tracking.ScreenEventTracker
import app.media.tracks2.TrackManager
import app.di2.Translator
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.OfflineDownload
import tv.norvator.download_to_go.exoplayer.model.OfflineDownloadStream
import tv.norvator.download_to_go.exoplayer.model.descriptionOf
import tv.norvator.download_to_go.exoplayer.model.isExpired
import tv.norvator.download_to_go.exoplayer.model.seriesTitle
import tv.norvator.download_to_go.exoplayer.model.subtitleOf

/**
 * Serves as the thumbnail source, player listener, analytics screen and DRM event listener for the
 * controls it binds in bindPlayerData; many of the inherited player-control callbacks are empty
 * here.
 */
@UnstableApi
class OfflinePlayerActivity : BasePlayerActivity(),
    ThumbnailPlayer,
    Player.Listener,
    AnalyticsScreen,
    DrmSessionEventListener {

    /**
     * PAGE_ID is reported as the analytics screen name, and SEPARATOR joins genre names in play
     * and pause events.
     */
    companion object {
        private const val PAGE_ID = "player"
        private const val SEPARATOR = ", "
    }

    /**
     * Registered with this activity and the view model as listeners in attachPlayerListeners, and
     * released in closeActivity and onDestroy after its content position is saved.
     */
    @Inject
    lateinit var player: ExoPlayer
    @Inject
    lateinit var debugAdapter: StatsAdapter
    @Inject
    lateinit var translator: Translator
    @Inject
    lateinit var trackController: TrackManager
    private val viewModel by viewModels<DownloadPlayerViewModel> { DefaultViewModelFactoryProvider() }
    /**
     * Holds the coroutine collecting the track selection view's choices, so a new collection can
     * cancel the previous one.
     */
    private var selectTrackJob: Job? = null

    /**
     * Holds at most one block deferred by runBlock until STATE_READY; a later runBlock replaces an
     * earlier pending block, and runStreamReadyCallback resets it to a no-op.
     */
    private var streamReadyCallback: () -> Unit = {}

    /**
     * Reads position and duration through the safe player helpers; almost-end tracking starts on
     * each STATE_READY and the state is reset in closeActivity.
     */
    private val timer = AdCountdownController(
        scope = lifecycleScope,
        getProgress = { getProgress() },
        getDuration = { getPlayerDuration() }
    )

    /**
     * Injection must come first because the lateinit fields are used by every later step; the
     * loading indicator stays on until the player reaches STATE_READY.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        ExApplication.component.inject(this)
        bindViews()
        attachPlayerListeners()
        setupObservers()
        setLoadingVisible(true)
        readDownloadIdFromIntent(intent)

        // A view-model track controller is set only when the player's selector is a
        // BitrateLimitedTrackSelector. It is a new TrackManager that reuses the injected manager's
        // name provider and helper but drives this selector.
        val selector = player.trackSelector as? BitrateLimitedTrackSelector
        if (selector != null) {
            viewModel.setTrackSelectionController(
                TrackManager(
                    trackController.trackNameProvider,
                    trackController.trackHelper,
                    selector
                )
            )
        }
    }


    private fun attachPlayerListeners() {
        player.addListener(this)
        player.addListener(viewModel)
        playerView.player = player
    }

    private fun setupObservers() {
        observeTrackSelection()
        observePlayingState()
        observeDownloadState()
    }

    /**
     * The collector is created lazily and started inside withResumed, so downloads are handled
     * only once the activity is resumed. For each non-null download it brings this activity back
     * from picture-in-picture, broadcasts "pip_close", then sets up playback; null emissions are
     * ignored.
     */
    private fun observeDownloadState() {
        val downloadFlow = viewModel.download
        lifecycleScope.launch {
            val collectJob = launch(start = CoroutineStart.LAZY) {
                downloadFlow.collect { download ->
                    if (download != null) {
                        startActivityFromPip(OfflinePlayerActivity::class.java)
                        sendBroadcast(Intent("pip_close"))
                        onDownloadReady(download)
                    }
                }
            }
            // start collecting once the activity is resumed
            withResumed { collectJob.start() }
        }
    }

    /**
     * Drives the play/pause button from the view model's isPlaying flow; playing calls
     * pauseTracking and not playing calls stopTracking, as the view model names them.
     */
    private fun observePlayingState() {
        val isPlayingFlow = viewModel.isPlaying
        lifecycleScope.launch {
            val collectJob = launch(start = CoroutineStart.LAZY) {
                isPlayingFlow.collect { isPlaying ->
                    playerControlView.updatePlayPauseState(isPlaying)
                    if (isPlaying) {
                        viewModel.pauseTracking()
                    } else {
                        viewModel.stopTracking()
                    }
                }
            }
            // start collecting once the activity is resumed
            withResumed { collectJob.start() }
        }
    }

    /**
     * Called from setupObservers and again from onPlayerReady; cancelling first keeps a single
     * collector, which forwards each chosen track to viewModel.selectTrack.
     */
    private fun observeTrackSelection() {
        selectTrackJob?.cancel()
        selectTrackJob = lifecycleScope.launch {
            trackSelectionView.onSelectedFlow.collect { track ->
                viewModel.selectTrack(track)
            }
        }
    }


    /**
     * Refreshes the track list and active labels from the view model; the track selection button
     * is shown only while viewModel.isControllerReady() is true.
     */
    fun applyTrackSelection() {
        trackSelectionView.setMediaTracks(viewModel.tracks, trackSelectionCallback)
        trackSelectionView.setActiveTracks(viewModel.trackLabels)
        playerControlView.setTrackSelectionVisible(viewModel.isControllerReady())
    }

    /**
     * Order matters: the data model and preview loader are bound before any dialog or playback. An
     * expired download only shows a dialog that finishes the player when confirmed. Otherwise the
     * license is renewed and playback starts at the stored marker.
     */
    private fun onDownloadReady(downloadStream: OfflineDownloadStream) {
        val download = downloadStream.download
        val playerDataModel = createPlayerDataModel(downloadStream)
        initImagePreviewLoader(this, playerDataModel.duration)

        bindPlayerData(playerDataModel)
        showAssetInfo(download.assetDaoData)
        if (download.isExpired()) {
            showExpiredDownloadDialog()
        } else {
            viewModel.renewLicense(download)
            val mediaSource =
                viewModel.createMediaSource(downloadStream.mediaItem, download.subtitles)
            // A main-looper Handler delivers DRM callbacks on the UI thread, where
            // onDrmSessionManagerError shows a dialog.
            mediaSource.addDrmEventListener(Handler(Looper.getMainLooper()), this)
            startPlayback(mediaSource, download, download.marker)
        }
    }

    override fun bindPlayerData(playerDataModel: PlayerDataModel) {
        val view = playerControlView
        view.bindPlayerData(playerDataModel, this, this, this, imagePreviewLoader)
        view.bindGestureCallback(this)
    }

    /**
     * Without extras or a "downloadId" string nothing is selected, so the loading indicator stays
     * visible.
     */
    private fun readDownloadIdFromIntent(intent: Intent?) {
        val bundle = intent?.extras
        val downloadId = bundle?.getString("downloadId")
        if (downloadId != null) {
            viewModel.selectDownload(downloadId)
        }
    }

    /**
     * A null or non-positive marker skips the seek, so playback starts from the beginning. For
     * example, marker 0 gives playerPosition null, so there is no seek and the stop markers get
     * progress 0. The seek is issued before prepare so loading starts at the resume point.
     */
    private fun startPlayback(
        mediaSource: MediaSource,
        download: OfflineDownload,
        position: Long?
    ) {
        hideSystemUi()
        val playerPosition = position?.takeIf { it > 0 }
        player.apply {
            setMediaSource(mediaSource)
            playerPosition?.let { seekTo(it) }
            prepare()
            playWhenReady = true
        }
        trackPlayEvent(download)
        viewModel.updateStopMarkers(
            progress = playerPosition ?: 0,
            duration = getDurationOrDefault(download.assetDaoData.duration)
        )
    }

    /**
     * ExoPlayer reports a negative duration while it is unknown. Such a value fails the check and
     * the stored asset duration is returned instead, e.g. player.duration C.TIME_UNSET with a
     * default of 5400000 gives 5400000.
     */
    private fun getDurationOrDefault(defaultDuration: Long): Long {
        return player.duration.takeIf { it > 0 } ?: defaultDuration
    }


    private fun showAssetInfo(assetData: AssetData2) = with(assetData) {
        showParentalRating(age, ratingCategories, translator, viewModel.sharedPrefs.pgIconType)
    }

    /**
     * The duration is passed as a lambda, so each read re-evaluates getDurationOrDefault and picks
     * up the player's real duration once known. Start and end times are fixed at 0, and a missing
     * marker becomes a stop marker of 0.
     */
    private fun createPlayerDataModel(download: OfflineDownloadStream): PlayerDataModel {
        return PlayerDataModel(
            asset = download.download.toDownloadAsset(),
            episode = download.download.toDownloadAssetOrNull(),
            startTime = 0,
            endTime = 0,
            stopMarkerPosition = download.download.marker ?: 0,
            duration = {
                getDurationOrDefault(download.download.assetDaoData.duration)
            },
            false,
            false,
            false,
            false,
            false,
            null,
            null,
            null,
            false,
            false
        )
    }

    /**
     * Builds the main asset from the stored asset data, using the download id as the asset id;
     * formats and genres are converted with mapToAssetInfoList.
     */
    private fun OfflineDownload.toDownloadAsset(): DownloadAsset {
        val assetData = assetDaoData
        val downloadId = id
        val title = assetData.title
        val age = assetData.age
        val formats = assetData.formats.mapToAssetInfoList()
        val genres = assetData.genres.mapToAssetInfoList()
        val ratingCategories = assetData.ratingCategories
        return DownloadAsset(
            downloadId,
            title,
            age,
            ratingCategories = ratingCategories,
            genres = genres,
            formats = formats
        )
    }

    // Secondary asset only exists for downloads that belong to a series
    private fun OfflineDownload.toDownloadAssetOrNull(): DownloadAsset? {
        // Returns null when there is no series title. The episode title is used when present,
        // falling back to the series title.
        val seriesTitle = assetDaoData.seriesTitle() ?: return null
        return DownloadAsset(
            id,
            assetDaoData.episodeTitle ?: seriesTitle,
            assetDaoData.age,
            seriesTitle = seriesTitle,
            seriesSeason = assetDaoData.seriesSeason,
            seriesEpisode = assetDaoData.seriesEpisode
        )
    }

    /**
     * Passes closeActivity = true, so confirming the dialog finishes the player.
     */
    private fun showExpiredDownloadDialog() {
        showErrorDialog(
            translator.translate("sg.ui.download.osd.expired.offline.desc"),
            translator.translate("sg.ui.download.osd.expired.renew"),
            true
        )
    }

    /**
     * Calls the interface default, then shows a generic DRM error that finishes the player.
     * onPlayerError shows no dialog of its own when the cause is a DrmSession.DrmSessionException.
     */
    override fun onDrmSessionManagerError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        error: Exception
    ) {
        super<DrmSessionEventListener>.onDrmSessionManagerError(windowIndex, mediaPeriodId, error)
        val title = translator.translate("sg.ui.error.player")
        showErrorDialog(
            translator.translate("sg.ui.error.player.drm.unknown"),
            title,
            true
        )
    }

    /**
     * The callback passed to showInfoDialog calls finishPlayer only when closeActivity is true;
     * the title defaults to none.
     */
    private fun showErrorDialog(message: String, title: String? = null, closeActivity: Boolean = true) {
        DialogHelper.showInfoDialog(
            activity = this,
            message = message,
            title = title
        ) {
            if (closeActivity) {
                finishPlayer()
            }
        }
    }

    /**
     * Relative seek from the current safe position; e.g. progress 10000 with seek -30000 targets
     * -20000, which clamps to 0.
     */
    override fun seekBy(seek: Long) {
        seekToClamped(getProgress() + seek)
    }

    /**
     * Clamps the target first to 0 and then to the player's duration; e.g. a 75000 ms target with
     * a 60000 ms duration seeks to 60000.
     */
    private fun seekToClamped(seekTimeInMillis: Long) {
        val newPosition = seekTimeInMillis.coerceAtLeast(0L).coerceAtMost(player.duration)
        player.seekTo(newPosition)
    }

    /**
     * Returns true only when the extras exist and "no_connection" is true; missing extras or a
     * missing key give false.
     */
    fun hasNoConnectionExtra(): Boolean {
        return intent.extras?.getBoolean("no_connection") == true
    }

    /**
     * The running activity is reused for another download. The observers from onCreate keep
     * collecting, so selecting the new id is enough to load it.
     */
    override fun onNewIntent(intent: Intent) {
        super.onNewIntent(intent)
        attachPlayerListeners()
        setLoadingVisible(true)
        readDownloadIdFromIntent(intent)
    }

    override fun onResume() {
        super.onResume()
        hideSystemUi()
    }

    /**
     * In picture-in-picture mode playback keeps running; otherwise the player pauses and tracking
     * stops before the superclass handles the pause.
     */
    override fun onPause() {
        if (!isInPictureInPictureMode) {
            player.pause()
            viewModel.stopTracking()
        }

        super.onPause()
    }

    override fun onDestroy() {
        super.onDestroy()
        // Position is read before release. The same order is used in closeActivity.
        viewModel.updatePlaybackPosition(player.contentPosition)
        player.release()
    }

    override fun getExpertAdapter() = debugViewAdapter

    override fun isPlaying(): Boolean {
        return player.isPlaying
    }

    /**
     * Thumbnails come only from a DASH manifest; any other manifest, or none, gives null.
     */
    override fun getThumbnailAt(position: Long): ThumbnailDescription? {
        return (player.currentManifest as? DashManifest)?.thumbnailAt(position)
    }

    /**
     * Members overridden with = Unit here and below do nothing for this player.
     */
    override fun onSwipe(direction: Direction) = Unit

    override fun toggleControls() = Unit

    override fun hideControls() = Unit

    override fun showAssetDetails(asset: ShortAsset) = Unit

    override fun playAsset(asset: ShortAsset) = Unit

    /**
     * Unlike the other error dialogs, this one passes closeActivity = false, so the player stays
     * open after confirmation.
     */
    override fun showOsdMirrorBlock() {
        val title = translator.translate("sg.ui.error.player")
        showErrorDialog(
            translator.translate("sg.ui.player.mirror_block"),
            title,
            false
        )
    }

    override fun onAdsProgressChanged() = Unit

    override fun onLiveStateChanged(isEnabled: Boolean) = Unit

    override fun onCastStateChanged(isEnabled: Boolean) = Unit

    /**
     * Runs the block at once only when playerStateFlow is STARTED. Otherwise it is stored in
     * streamReadyCallback, replacing any block still pending.
     */
    override fun runBlock(block: () -> Unit) {
        if (viewModel.playerStateFlow.value == PlaybackState.STARTED) {
            block()
        } else {
            // add block which is executed in onReady callback
            streamReadyCallback = { block() }
        }
    }

    override fun resetControls() = Unit

    /**
     * Uses the AnalyticsScreen default, as does extraParams below.
     */
    override val isTrackingEnabled: Boolean
        get() = super<AnalyticsScreen>.isTrackingEnabled

    /**
     * Treats the value as a millisecond position and seeks there through the same clamping as
     * seekBy.
     */
    override fun setLoadingProgress(newProgress: Int) {
        seekToClamped(newProgress.toLong())
    }

    override fun queueAsset(asset: ShortAsset) = Unit

    override fun showNextAsset(asset: ShortAsset) = Unit

    override fun onSeekCompleted() = Unit

    override fun resumeAfterBreak(positionAfterBreak: Long?, id: String?) = Unit

    override fun showExpertModeQuery(
        expertModeQuery: String?,
        expertModeCollection: String?,
        shortAsset: ShortAsset
    ) = Unit

    /**
     * Always reports that no switch took place.
     */
    override fun switchExpertModeCollection(isEnabled: Boolean, isOnOrientationChange: Boolean) = false

    override fun openClickUrl(clickUrl: String) = Unit

    override fun seekToPosition(position: Long) = Unit

    /**
     * Toggles playback. If playing, it pauses, stops tracking and sends a pause analytics event.
     * Otherwise it calls pauseTracking and resumes play.
     */
    override fun addReadyCallback(callback: () -> Unit) {
        player.apply {
            if (isPlaying) {
                pause()
                viewModel.stopTracking()
                trackPauseEvent()
            } else {
                viewModel.pauseTracking()
                play()
            }
        }
    }

    override fun isOverlayVisible() = false

    override fun onPauseChanged(isFromPause: Boolean) = Unit

    override fun showTimeInfo(
        translator: Translator,
        sourceOfDuration: SourceOfDuration?,
        duration: Int?,
        callback: () -> Unit
    ) = Unit

    override fun hideOverlay() = Unit

    override fun resetTimeInfo() = Unit

    override fun onAdBreakStarted() = Unit

    override fun onSecondsLeft(countdownInSeconds: Int) = Unit

    override fun removeTimeListener() = Unit

    override fun onCountdownCompleted() = Unit

    override fun onCountdownReset() = Unit

    override fun onCountdownCancelled() = Unit

    override fun onThirtySecondsPassed() = Unit

    override fun onExpertModeChanged(isEnabled: Boolean) = Unit

    /**
     * Lazily returns the injected debugAdapter; getExpertAdapter exposes it to the base activity.
     */
    private val debugViewAdapter: StatsAdapter by lazy { debugAdapter }

    override fun onStreamProgress(streamProgress: Long) = Unit

    override val screenName: String
        get() = PAGE_ID

    /**
     * Refreshes the track list and restarts the track selection collector, which cancels the
     * previous one.
     */
    override fun onPlayerReady() {
        applyTrackSelection()
        observeTrackSelection()
    }

    override val extraParams: Map<String, String>?
        get() = super<AnalyticsScreen>.extraParams

    /**
     * Offline positions need no conversion, so the value is returned unchanged.
     */
    override fun toPlayerPosition(position: Long) = position

    override fun onLayoutChanged() = Unit

    override fun onLayoutChangedAbstract() = Unit

    override fun setPlayWhenReady2(playWhenReady: Boolean) {
        player.setPlayWhenReady(playWhenReady)
    }

    /**
     * STATE_READY can arrive many times, e.g. after each buffering phase. Keeping the screen on
     * and showing the parental overlay or controls happen only while isInitialStart is set, and
     * clearInitialStart runs on the first pass. STARTED is set before the pending block runs, so a
     * runBlock call made inside that block executes at once. STATE_ENDED closes the activity,
     * which saves the position and releases the player.
     */
    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                if (isInitialStart) {
                    window.addFlags(FLAG_KEEP_SCREEN_ON)
                    showPGOverlayOrControls()
                }

                setLoadingVisible(false)
                viewModel.startStatsTimer()
                timer.startAlmostEndTracking(listener = this, isLive = false)
                clearInitialStart()
                applyTrackSelection()
                viewModel.playerStateFlow.value = PlaybackState.STARTED
                runStreamReadyCallback()
            }
            Player.STATE_BUFFERING -> {
                setLoadingVisible(true)
                viewModel.playerStateFlow.value = PlaybackState.LOADING
            }
            Player.STATE_ENDED -> {
                window?.clearFlags(FLAG_KEEP_SCREEN_ON)
                viewModel.playerStateFlow.value = PlaybackState.ENDED
                closeActivity()
            }

            Player.STATE_IDLE -> {
                viewModel.playerStateFlow.value = PlaybackState.IDLE
            }
        }

        super<Player.Listener>.onPlaybackStateChanged(playbackState)
    }

    /**
     * Resetting after the call makes each deferred block run at most once across repeated
     * STATE_READY events.
     */
    private fun runStreamReadyCallback() {
        streamReadyCallback()
        streamReadyCallback = {}
    }

    private fun getProgress(): Long {
        return player.getSafePosition()
    }

    private fun getPlayerDuration(): Long {
        return player.getSafeDuration()
    }

    /**
     * If there is a current download, the error is reported to analytics with that download's id
     * and type. A stream-problem dialog that finishes the player follows unless the cause is a DRM
     * session exception.
     */
    override fun onPlayerError(error: PlaybackException) {
        super<Player.Listener>.onPlayerError(error)
        viewModel.getCurrentDownload()?.let {
            analyticsTracker.eventException(
                e = error,
                contentId = it.id,
                type = it.assetDaoData.type
            )
        }

        if (error.cause !is DrmSession.DrmSessionException) {
            showErrorDialog(
                translator.translate("sg.ui.error.player.stream_problem"),
                translator.translate("sg.ui.error.player"),
                true
            )
        }
    }

    /**
     * Global analytics tracker.
     */
    private val analyticsTracker: ScreenEventTracker
        get() {
            // Read from AppServiceLocator.appSettings on each access rather than stored in a
            // field.
            return AppServiceLocator.appSettings
        }

    /**
     * Genres are joined with ", ", e.g. ["Drama", "Crime"] becomes "Drama, Crime"; null genres
     * give a null contentGenre.
     */
    private fun trackPlayEvent(download: OfflineDownload) {
        analyticsTracker.playerEvent(
            "play",
            "details",
            PlayerStartingPoint.MANUAL,
            download.assetDaoData.type,
            download.subtitleOf(),
            seriesTitle = download.descriptionOf(),
            contentGenre = download.assetDaoData.genres?.joinToString(SEPARATOR)
        )
    }

    /**
     * Sends the same fields as the play event; nothing is sent when there is no current download.
     */
    private fun trackPauseEvent() {
        viewModel.getCurrentDownload()?.let { download ->
            analyticsTracker.playerEvent(
                "pause",
                "details",
                PlayerStartingPoint.MANUAL,
                download.assetDaoData.type,
                download.subtitleOf(),
                seriesTitle = download.descriptionOf(),
                contentGenre = download.assetDaoData.genres?.joinToString(SEPARATOR)
            )
        }
    }

    /**
     * Dismissing the track selection view finishes this activity and opens the caption settings;
     * the captions warning is always reported as not dismissed.
     */
    private val trackSelectionCallback = object : AudioTextTrackSelectionView.Callback {
        override fun onDismiss() {
            finish()
            this@OfflinePlayerActivity.openCaptionSettings()
        }

        override fun onTracksChanged(activeAudioTrack: String?, activeTextTrack: String?) = Unit

        override fun isCaptionsWarningDismissed(): Boolean = false
    }

    /**
     * Records the screen, then goes through closeActivity so the position is saved and the player
     * released; the superclass handler is not called.
     */
    override fun onBackPressed() {
        trackScreen()
        closeActivity()
    }

    /**
     * After leaving picture-in-picture the screen is kept on again, and clearing the initial start
     * means the next STATE_READY skips the first-start branch.
     */
    override fun onExitPip() {
        window.addFlags(FLAG_KEEP_SCREEN_ON)
        clearInitialStart()
    }

    override fun selectViewData(
        selectedViewData: BasePlayerActivity.PlayerViewData,
        secondViewData: BasePlayerActivity.PlayerViewData,
        descView: View
    ) = Unit

    /**
     * Saves the content position before releasing the player, then resets the countdown state,
     * detaches the debug adapter and finishes the player.
     */
    override fun closeActivity(
        epg: ShortAsset?,
        fromPIP: Boolean,
        upsellParams: UpsellParams?
    ) {
        viewModel.updatePlaybackPosition(player.contentPosition)
        player.release()
        timer.resetState(true)
        debugAdapter.detach()
        finishPlayer()
    }

    override fun onPipModeChanged(isPIPEnabled: Boolean) = Unit

    override fun onCastClick() = Unit

    override fun onLiveEdgeChanged() = Unit

    /**
     * Routes the control's back action through onBackPressed so both paths save the position and
     * release the player the same way.
     */
    override fun onBackClick() {
        onBackPressed()
    }

    /**
     * No API call is needed for offline playback.
     */
    override suspend fun onNextApiCall() = Unit
}
