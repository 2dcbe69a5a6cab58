/*
 * Plays muted trailer previews on one ExoPlayer and reports their playback events to a single
 * PlaybackListener. prepareTrailer asks the statistics session for a stream URL, builds a media
 * source through PlayerMediaFactory and prepares the player, but returns false without touching
 * the player when no URL comes back. The class listens to its own player: on READY, live items
 * call onLiveReady and other items start a progress ticker on the current ProgramView. Ended and
 * error states are forwarded to the listener. setCurrentProgram must run before READY for progress
 * to show, and hideProgramView stops the ticker and drops the view.
 */
package app.carousel

import android.app.Application
import android.content.Context
import android.os.Handler
import android.util.Log
import androidx.core.view.isVisible
import androidx.media3.common.C
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.ui.PlayerView
import app.playback.PlayerMediaFactory
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.bitrate.TrackSelectorProvider
import app.player.bitrate.getSafePosition
import app.playback2.SmartLibSession
import app.shorts.tickerFlow
import app.norvator.tv.norvator.common.ui.tv.ProgramView
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.player.response.getRefreshDrm
import app.norvator.tv.norvator.model.tvapi.now
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

@UnstableApi
class CarouselPlayer(
    application: Application,
    private val bandwidthMeter: NorvatorBandwidthMeter,
    trackController: TrackSelectorProvider,
    loadControl: LoadControl,
    private val playbackStatistics: SmartLibSession
) : Player.Listener {

    /**
     * Main dispatcher keeps the ticker's view updates on the UI thread, and SupervisorJob stops
     * one failed child from cancelling the whole scope.
     */
    private val scope = CoroutineScope(SupervisorJob() + Dispatchers.Main)
    private val context: Context = application.applicationContext
    private var listener: PlaybackListener? = null
    /**
     * Starts true to match the player's initial volume of 0.
     */
    private var muteState = true

    var isMuted: Boolean
        get() = muteState
        set(value) {
            muteState = value
            // Applies the mute state at once; applyVolume uses the same mapping to restore it
            // later.
            player.volume = if (value) 0f else 1f
        }

    // Single player instance shared across all trailers
    val player: ExoPlayer = ExoPlayer.Builder(context)
        .setTrackSelector(trackController.trackSelector)
        .setLoadControl(loadControl)
        .setBandwidthMeter(bandwidthMeter)
        .setMediaSourceFactory(DefaultMediaSourceFactory(context))
        .build().apply {
            // With playWhenReady set, the prepare call in prepareTrailer starts playback by itself
            // once the source is ready.
            playWhenReady = true
            repeatMode = Player.REPEAT_MODE_OFF
            volume = 0f
        }

    /**
     * Only one ticker runs at a time: startProgressCounter cancels the old job before launching,
     * and hideProgramView cancels and clears it.
     */
    private var counterJob: Job? = null
    private var currentProgramView: ProgramView? = null

    interface PlaybackListener {
        fun onProgramChanged()
        fun onLiveReady()
        fun onPlaybackEnded()
        fun onError()
    }

    val hasProgramView: Boolean
        get() = currentProgramView != null

    init {
        // Without this registration none of the state or error callbacks below would fire.
        player.addListener(this)
    }

    fun setListener(listener: PlaybackListener) {
        this.listener = listener
    }

    /**
     * Attach player to a PlayerView.
     */
    fun attachPlayerView(playerView: PlayerView) {
        playerView.player = player
        playerView.useController = false
    }

    fun setCurrentProgram(programView: ProgramView?) {
        this.currentProgramView = programView
        // Notifies the listener even when null is passed.
        listener?.onProgramChanged()
    }

    fun hideProgramView() {
        counterJob?.cancel()
        counterJob = null
        // The view is hidden before the reference is dropped, so it does not stay visible with a
        // frozen progress bar.
        currentProgramView?.isVisible = false
        currentProgramView = null
    }

    /**
     * Detach player from a PlayerView.
     */
    fun detachPlayerView(playerView: PlayerView) {
        // Clears only when the view still points at this player, so a view already given another
        // player keeps it.
        if (playerView.player == player) {
            playerView.player = null
        }
    }

    suspend fun resolveMediaSource(
        context: Context,
        mediaUrl: MediaUrl,
        smartlibUrl: String?
    ): MediaSource {
        // A non-null smartlibUrl takes priority over the asset's own URL.
        val url = smartlibUrl ?: mediaUrl.url
        val videoType = PlayerMediaFactory.getVideoType(mediaUrl.mediaType)
        val drmData = mediaUrl.getRefreshDrm()
        // buildMediaSource returns a pair, and only its first element is used.
        return PlayerMediaFactory.buildMediaSource(
            context = context,
            streamUrl = url,
            videoType = videoType,
            licenseUrl = drmData,
            bandwidthMeter = bandwidthMeter
        ).first
    }

    fun notifyPlaybackEnded() {
        listener?.onPlaybackEnded()
    }

    suspend fun prepareTrailer(
        trailerMediaUrl: AssetMediaUrl,
        handler: Handler
    ): Boolean {
        val listener = playbackStatistics.createMediaSourceListener(
            player, trailerMediaUrl
        )

        val mediaUrl = trailerMediaUrl.mediaUrl
        val smartlibUrl = playbackStatistics.loadSmartLibUrl(mediaUrl.url)?.url

        // Exits before any player change, so the current item keeps playing and the caller decides
        // what to do.
        if (smartlibUrl == null) return false
        val source = resolveMediaSource(context, mediaUrl, smartlibUrl)

        // The statistics listener is attached only when the session created one, and its events
        // are delivered through the given handler.
        listener?.let { source.addEventListener(handler, it) }

        // Forces mute whatever isMuted says, so callers must call applyVolume to restore the
        // chosen volume.
        player.volume = 0f
        // The true argument resets the position, so each trailer starts from the beginning.
        player.setMediaSource(source, true)
        player.prepare()
        return true
    }

    fun applyVolume() {
        player.volume = if (isMuted) 0f else 1f
    }

    override fun onPlaybackStateChanged(playbackState: Int) {
        when (playbackState) {
            Player.STATE_READY -> {
                Log.i("CAROUSEL", "Player.STATE_READY")
                // Live items have no fixed length, so they get onLiveReady instead of a progress
                // counter.
                if (player.isCurrentMediaItemLive) listener?.onLiveReady()
                else startProgressCounter(player.duration) { player.getSafePosition().toInt() }
            }

            Player.STATE_BUFFERING -> Log.i("CAROUSEL", "Player.STATE_BUFFERING")

            Player.STATE_ENDED -> {
                Log.i("CAROUSEL", "Player.STATE_ENDED")
                listener?.onPlaybackEnded()
            }

            Player.STATE_IDLE -> Log.i("CAROUSEL", "Player.STATE_IDLE")
        }
        super.onPlaybackStateChanged(playbackState)
    }

    override fun onPlayerError(error: PlaybackException) {
        Log.e("CAROUSEL", "Player error: ${error.errorCodeName}", error)
        listener?.onError()
    }

    fun startProgressCounter(duration: Long, getProgress: (() -> Int)? = null) {
        // With no ProgramView set there is nothing to draw on, so no ticker starts.
        val view = currentProgramView ?: return

        val onProgress = view.createProgressUpdater(duration.toInt())
        // The bar is hidden when the duration is unknown (C.TIME_UNSET) or zero, though the ticker
        // still runs.
        view.isVisible = duration != C.TIME_UNSET && duration > 0
        counterJob?.cancel()
        // Resets the bar to 0 before the first tick.
        onProgress(0)
        val startTime = now

        counterJob = scope.launch {

            tickerFlow(50)
                .collect {
                    // With a getProgress lambda the player position is reported. Without one, the
                    // time elapsed since the start is reported, so a counter started at now = 5000
                    // reads 1000 when now reaches 6000.
                    val progress = getProgress?.invoke() ?: (now - startTime).toInt()
                    onProgress(progress)
                }
        }
    }

}
