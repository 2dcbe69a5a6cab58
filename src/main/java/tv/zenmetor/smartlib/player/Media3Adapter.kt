/*
 * Bridges an ExoPlayer to the PlayerAdapterHandler reporting base class. Player callbacks,
 * media-source load events and the shared Media3StateManager keep the cached position, duration,
 * bitrate and volume up to date and trigger the base class's notify calls. Attaching installs a
 * PlayerListener, and every playback-state change it receives funnels into
 * onPlayerStateChangedEvent and onPlayerReadyState. In a session, the first READY after IDLE
 * attaches the state manager, which then pushes positions and seeks back through the IListener
 * methods. initSessionPlayerObjects resets the per-session flags and must run before a session's
 * events, or the first-start path cannot fire; releaseSessionPlayerObjects and detachPlayer clear
 * the singleton state manager.
 */
package tv.zenmetor.smartlib.player

import androidx.media3.common.C
import androidx.media3.common.Format
import androidx.media3.common.MediaLibraryInfo
import androidx.media3.common.Metadata
import androidx.media3.common.PlaybackException
import androidx.media3.common.Player
import androidx.media3.common.Timeline
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.source.MediaSource
import androidx.media3.exoplayer.source.MediaSourceEventListener
import app.player.metadata.MetadataEventListener
import com.hippo.quickjs.android.JSContext
import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSValue
import diversity.DiversityOptions
import java.io.IOException
import tv.zenmetor.smartlib.SmartLib
import tv.zenmetor.smartlib.engine.CoreEngine
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import tv.zenmetor.smartlib.engine.player.PlayerAdapterHandler

class Media3Adapter : PlayerAdapterHandler(), Media3StateManager.IListener, MediaSourceEventListener {

    // region Private
    private var player: ExoPlayer? = null
    private var playerListener: PlayerListener? = null
    private val period = Timeline.Period()
    /**
     * Last playback state handled. It starts at 0, which is not STATE_IDLE, so the first-start
     * branch in onPlayerReadyState stays closed until initSessionPlayerObjects sets it to
     * STATE_IDLE.
     */
    private var previousPlaybackState: Int = 0
    private var previousPlayWhenReady: Boolean = false
    /**
     * Set once the first READY of a session has been handled; before that, BUFFERING only reports
     * loading, not stalls.
     */
    private var started = false
    /**
     * One-shot flags per session, so only the first started load and the first completed load are
     * recorded as URLs.
     */
    private var redirectedURLReceived = false
    private var requestedURLReceived = false
    /**
     * Keeps notifyLoading to once per session; only initSessionPlayerObjects clears it.
     */
    private var loading = false
    private var duration: Double = 0.0
    private var position: Double = 0.0
    private var bitrate: Int = 0
    private var volume: Double = 0.0
    // endregion

    // region IPlayerAdaptor

    override fun getName() = "Media3"

    /**
     * Reads MediaLibraryInfo.VERSION by reflection, so the value comes from the Media3 library
     * present at run time; any failure prints the trace and falls back to the fixed string.
     */
    override fun getVersion(): String {
        return try {
            val versionField = MediaLibraryInfo::class.java.getField("VERSION")
            versionField.get(MediaLibraryInfo::class.java) as String
        } catch (e: Exception) {
            e.printStackTrace()
            "1.3.1"
        }
    }

    override fun getPosition() = position

    override fun getDuration() = duration

    override fun getBitrate(): Int = bitrate

    override fun getVolume() = volume

    /**
     * Accepts only ExoPlayer instances; the listener argument is not consulted.
     */
    override fun checkPlayer(player: Any, listener: Any?): Boolean {
        return player is ExoPlayer
    }

    /**
     * The base attach runs first; then the listener is registered and the current volume cached,
     * so getVolume is correct before any onVolumeChanged arrives.
     */
    override fun attachPlayerOnSameThread(player: Any, listener: Any?) {
        super.attachPlayerOnSameThread(player, listener)
        this.player = player as ExoPlayer
        playerListener = PlayerListener()
        this.player?.let {
            it.addListener(playerListener!!)
            volume = it.volume.toDouble()
        }
    }

    /**
     * Removes the listener from the player before clearing both references, and lets the base
     * class detach last.
     */
    override fun detachPlayerOnSameThread() {
        player?.let { localPlayer ->
            playerListener?.let { localListener ->
                localPlayer.removeListener(localListener)
            }
        }
        playerListener = null
        player = null
        super.detachPlayerOnSameThread()
    }

    /**
     * Builds a fresh object in the shared engine's JavaScript context that advertises only ad
     * tracking.
     */
    override fun getCapabilities(): JSValue {
        val context: JSContext = CoreEngine.getInstance().jsContext
        val obj = context.createJSObject()
        obj.setProperty(
            "adTracking", context.createJSBoolean(true)
        )
        return obj
    }

    // endregion

    // region Diversity

    override fun initDiversitySession(options: DiversityOptions): Any? {
        LoggerManager.getInstance().printErrorLogs(TAG, "initDiversitySession $options")
        // The plugin is named by a class string and handed the current player, which is null if no
        // player is attached.
        return initDiversityPlugin("tv.zenmetor.diversity.media3.Media3DiversityPlugin", player)
    }

    override fun releaseDiversitySession() {
        LoggerManager.getInstance().printErrorLogs(TAG, "releaseDiversitySession")
    }
    // endregion

    /**
     * ---------- Private METHODS ----------
     */

    // region Private Methods
    private fun getPlayerDuration(): Long {
        // Live items return 0. A non-live item returns the player's duration as is, which may be
        // the library's unset value when the duration is unknown.
        player?.let {
            if (it.isCurrentMediaItemLive == false) {
                return it.duration
            }
        }
        return 0
    }

    private fun onPlayerReadyState() {
        val localPlayer = player ?: return
        // First start happens only when the session has not started and the last recorded state is
        // IDLE; attaching the state manager here begins position polling.
        if (started == false && previousPlaybackState == ExoPlayer.STATE_IDLE) {
            Media3StateManager.instance.attach(localPlayer, this)

            duration = getPlayerDuration().toDouble()

            notifyFirstImage()
            // Records READY and playing, so later calls take the else branch and compare against
            // this state.
            previousPlaybackState = ExoPlayer.STATE_READY
            previousPlayWhenReady = true
            started = true
        } else {
            val playWhenReady = localPlayer.playWhenReady
            val playbackState = localPlayer.playbackState
            // Each BUFFERING after start is a stall; resyncing shifts the state manager's expected
            // position by the elapsed time, so the stall is not reported as a seek.
            if (playbackState == ExoPlayer.STATE_BUFFERING) {
                notifyStallStart()
                Media3StateManager.instance.resyncPosition()
            } else if (playbackState == ExoPlayer.STATE_READY) {
                // Returning to READY clears any earlier error status before the stall is ended.
                statusCode = 200
                playerErrorCode = ""
                Media3StateManager.instance.resyncPosition()
                notifyStallEnd(playWhenReady)
            }
            // After start, pause or resume is notified on every call, not only when playWhenReady
            // actually changed.
            if (playWhenReady) {
                notifyResume()
            } else {
                notifyPause()
            }
            previousPlaybackState = playbackState
            previousPlayWhenReady = playWhenReady
        }
    }

    fun onPlayerStateChangedEvent(playbackState: Int) {
        LoggerManager.getInstance().printDebugLogs(TAG, "Media3 state : $playbackState")
        when (playbackState) {
            ExoPlayer.STATE_ENDED -> {
                LoggerManager.getInstance().printDebugLogs(TAG, "Media3 reached end of content")
            }
            ExoPlayer.STATE_BUFFERING -> {
                LoggerManager.getInstance().printDebugLogs(TAG, "Media3 is buffering")
                // Before start, buffering is initial loading; after start it is also routed
                // through onPlayerReadyState as a stall.
                if (started) {
                    onPlayerReadyState()
                }
                if (  !loading) { // only notifyLoading if not already loading
                    loading = true
                    LoggerManager.getInstance().printDebugLogs(TAG, "Media3 is loading ")
                    notifyLoading()
                }
            }
            ExoPlayer.STATE_IDLE -> {
                LoggerManager.getInstance().printDebugLogs(TAG, "Media3 is idling")
                // IDLE is reported as a close whether or not the session has started.
                notifyClose()
            }
            ExoPlayer.STATE_READY -> {
                LoggerManager.getInstance().printDebugLogs(TAG, "Media3 is ready")
                onPlayerReadyState()
            }
            else -> {
                LoggerManager.getInstance().printErrorLogs(TAG, "ERROR : unknown playback state : $playbackState")
            }
        }
    }
    // endregion

    inner class PlayerListener : Player.Listener {
        override fun onPlayWhenReadyChanged(playWhenReady: Boolean, reason: Int) {
            // A play/pause toggle leaves playbackState unchanged, so the current state is
            // re-dispatched to produce notifyResume or notifyPause.
            player?.playbackState?.let { state -> onPlayerStateChangedEvent(state) }
        }
        override fun onPlaybackStateChanged(state: Int) {
            onPlayerStateChangedEvent(state)
        }
        override fun onPlayerError(error: PlaybackException) {
            LoggerManager.getInstance().printErrorLogs(TAG, "On player error : $error")
            // Player errors are reported with status 3002 and the Media3 numeric error code as a
            // string.
            statusCode = 3002
            playerErrorCode = error.errorCode.toString()
            notifyPlayerError(3002, error.errorCode.toString())
        }
        override fun onMetadata(metadata: Metadata) {
            eventListener.onMetadata(metadata)
        }
        override fun onVolumeChanged(volume: Float) {
            // Qualified with the outer class because the parameter shadows the cached field.
            this@Media3Adapter.volume = volume.toDouble()
            notifyVolumeChanged(this@Media3Adapter.volume)
        }
    }

    /**
     * The setters only cache values; the getters return these cached values rather than querying
     * the player.
     */
    override fun setVolume(volume: Double) {
        this.volume = volume
    }

    override fun setPosition(position: Double) {
        this.position = position
    }

    override fun setDuration(duration: Double) {
        this.duration = duration
    }

    override fun setBitrate(bitrate: Int) {
        this.bitrate = bitrate
    }

    /**
     * Delegates to the base attach only for a supported player; otherwise it returns false without
     * touching any state.
     */
    override fun attachPlayer(adapter: JSObject, player: Any, listener: Any?): Boolean {
        if (checkPlayer(player, listener)) {
            super.attachPlayer(adapter, player, listener)
            return true
        } else return false
    }

    override fun initSessionPlayerObjects() {
        loading = false
        started = false
        redirectedURLReceived = false
        requestedURLReceived = false
        // A bitrate of -1 marks that no format has been seen yet this session.
        bitrate = -1
        setPosition(0.0)
        setDuration(0.0)
        previousPlayWhenReady = false
        previousPlaybackState = ExoPlayer.STATE_IDLE
    }

    override fun releaseSessionPlayerObjects() {
        // The state manager is a singleton, so this stops polling for whichever player it
        // currently holds.
        Media3StateManager.instance.clearPlayer()
    }

    override fun detachPlayer() {
        Media3StateManager.instance.clearPlayer()
        super.detachPlayer()
    }

    override fun onDownstreamFormatChanged(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        mediaLoadData: MediaLoadData
    ) {
        // Only video loads, default-type loads or loads tagged with this track selection string
        // update the bitrate; other track types are ignored.
        if (C.TRACK_TYPE_VIDEO == mediaLoadData.trackType
            || C.TRACK_TYPE_DEFAULT == mediaLoadData.trackType
            || "BpkTestTrackSelectionData" == (mediaLoadData.trackSelectionData as? String) ) {
            mediaLoadData.trackFormat?.let {
                if (it.bitrate != Format.NO_VALUE) {
                    // Format bitrate is in bits per second and is divided by 1000, so 2,500,000
                    // becomes 2500; formats with NO_VALUE leave the last bitrate in place.
                    bitrate = it.bitrate / 1000
                    notifyLayerSwitch(bitrate)
                }
            }
        }
    }

    override fun onLoadStarted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        // Records only the first requested URL per session, and only once analytics is
        // initialized; a load before that does not set the flag, so a later load can still be
        // recorded.
        if (SmartLib.getInstance().isAnalyticsInitialized && !requestedURLReceived) {
            requestedURLReceived = true
            LoggerManager.getInstance()
                .printDebugLogs(TAG, "Requested URL: ${loadEventInfo.uri}")
            setCustomParameter("report.requestedURL", loadEventInfo.uri.toString())
        }
    }

    override fun onLoadCompleted(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
        // A completed load's URI reflects any redirects, so this records the resolved address once
        // per session.
        if (SmartLib.getInstance().isAnalyticsInitialized && !redirectedURLReceived) {
            redirectedURLReceived = true
            LoggerManager.getInstance().printDebugLogs(TAG, "Resolved redirected URL: ${loadEventInfo.uri}" )

            setCustomParameter("report.redirectedURL", loadEventInfo.uri.toString())
        }
    }

    override fun onLoadError(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // Only cancelled loads are reported, with status 3003 and the exception's simple name
        // stripped of Error and Exception (HttpDataSourceException gives HttpDataSource); other
        // load errors reset the status to 200 with an empty code.
        if (wasCanceled) {
            val statusCode = 3003
            val name = error.javaClass.simpleName.replace("Error", "").replace("Exception", "")
            this.statusCode = statusCode
            this.playerErrorCode = name
            notifyPlayerError(statusCode, name)
        } else {
            this.statusCode = 200
            this.playerErrorCode = ""
        }
    }

    override fun onLoadCanceled(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId?,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData
    ) {
    }

    override fun onUpstreamDiscarded(
        windowIndex: Int,
        mediaPeriodId: MediaSource.MediaPeriodId,
        mediaLoadData: MediaLoadData
    ) {
    }


    // region IListener for StateManager
    override fun onSeek(player: ExoPlayer, expectedPosition: Long, currentPosition: Long) {
        // Positions arrive in milliseconds from the state manager, already adjusted for live
        // windows.
        notifySeek(expectedPosition, currentPosition)
    }

    override fun onUpdatePlayerPosition(player: ExoPlayer, currentPosition: Long) {
        // Each polled position overwrites the cached position, once per polling interval.
        setPosition(currentPosition.toDouble())
    }
    // endregion

    companion object {
        private const val TAG = "BpkMedia3Adapter"
    }

    /**
     * Receives every Metadata event forwarded by the player listener.
     */
    private val eventListener = MetadataEventListener(this)
}
