/*
 * Collects quality figures for one playback session at a time and reports changes in its state.
 * startSession resets every counter and opens the session. After that, the player's buffering,
 * progress and playback reports move the shared state: the open buffering spell, the stall count,
 * the total buffering time and the last reported state. The Media3 analytics and bandwidth
 * callbacks only write display strings to the stats adapter. Play, pause, end and error reports go
 * through params, which reads the same shared fields. stop closes the session, so isReady turns
 * false and onPlaybackEnded sends nothing until the next startSession.
 */
package app.playback2

import androidx.media3.common.PlaybackException
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.analytics.AnalyticsListener
import androidx.media3.exoplayer.source.LoadEventInfo
import androidx.media3.exoplayer.source.MediaLoadData
import androidx.media3.exoplayer.trackselection.AdaptiveTrackSelection
import androidx.media3.exoplayer.upstream.BandwidthMeter
import app.channel.bouquet.BouquetRepository
import app.config.AppPreferences
import app.norvator.tv.norvator.model.channel.BouquetQoSData
import app.norvator.tv.norvator.model.common.OSDData
import app.norvator.tv.norvator.model.player.response.MediaUrl
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.message_queue.query.DataName
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEvent
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEventData
import app.norvator.tv.norvator.model.tvapi.player_stats.ClientStatsEventParams
import app.norvator.tv.norvator.model.tvapi.player_stats.ErrorLevel
import app.norvator.tv.norvator.model.tvapi.player_stats.MessageType
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerState
import app.norvator.tv.norvator.model.tvapi.player_stats.PlayerStatsContext
import app.player.bitrate.StatisticController
import app.ui.common.StatsAdapter
import java.io.IOException
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import playerstats.PlayerStatsReporter

/**
 * The quality-of-service tracker of one player: counts stalls and buffering time, follows the
 * selected bitrate and the measured bandwidth, sends play, pause, end and error events of the
 * session to the stats endpoint and shows its figures in the expert-mode stats list.
 */
@UnstableApi
class QosTracker(
    private val playerStatsRepository: PlayerStatsReporter,
    private val sharedPrefs: AppPreferences,
    private val scope: CoroutineScope,
    private val msqBouquetController: BouquetRepository,
    private val debugViewAdapter: StatsAdapter,
) : StatisticController, AnalyticsListener, BandwidthMeter.EventListener {

    /**
     * A non-null asset marks an open session. stop clears it, and the bouquet lookup in
     * startSession uses its identity to drop late results.
     */
    private var asset: ShortAsset? = null
    private var sessionInitTime = 0L
    private var mediaUrl: MediaUrl? = null
    private var mediaUrlRequestTime: Long? = null
    /**
     * Set by onMediaUrlRequested. While it is set, params prefers this live position over the last
     * reported one.
     */
    private var getPosition: (() -> Long)? = null
    private var bouquetQoSData: BouquetQoSData? = null
    /**
     * Holds the last state that was sent. Because reportPlayback sends only on a change, three
     * PLAYING reports in a row produce one play event. The reset to null makes the first report of
     * a session always send.
     */
    private var lastState: PlayerState? = null
    private var position = 0L
    private var savedPosition = 0L
    private var stalls = 0
    /**
     * Non-null while a buffering spell is open. reportBuffering opens the spell once, and
     * endBuffering closes it and adds its length to the total.
     */
    private var bufferingStart: Long? = null
    private var totalBufferingMs = 0L
    private var isSeeking = false
    private var firstFrameShown = false

    fun getCurrentSessionInitTime(): Long = sessionInitTime

    override fun isReady(): Boolean = asset != null

    override fun startSession(sessionInitTime: Long, asset: ShortAsset) {
        // The reset runs before the new asset is stored, so QoS data from the previous session
        // cannot stay attached to this one.
        resetCounters()
        this.sessionInitTime = sessionInitTime
        this.asset = asset
        scope.launch {
            // For a channel of the operator's bouquet the stats carry its QoS type and media.
            val data = runCatching { msqBouquetController.getBouquetQoSData(asset.id) }.getOrNull()
            // The lookup runs asynchronously. If another startSession or a stop ran in the
            // meantime, the asset or the init time no longer matches and the result is dropped. A
            // failed lookup leaves the data null, so events go out without a type or media.
            if (this@QosTracker.asset === asset && this@QosTracker.sessionInitTime == sessionInitTime) bouquetQoSData = data
        }
    }

    override fun onMediaUrlRequested(mediaUrl: MediaUrl, getPosition: () -> Long) {
        this.mediaUrl = mediaUrl
        this.getPosition = getPosition
        debugViewAdapter.manifestUrl = mediaUrl.url
        debugViewAdapter.drmLicenseUrl = mediaUrl.drm?.licenseUrl
    }

    override fun setMediaUrlRequestTime(mediaUrlRequestTime: Long?) {
        this.mediaUrlRequestTime = mediaUrlRequestTime
        debugViewAdapter.playRequestTime = mediaUrlRequestTime?.let { "$it ms" }
    }

    override fun onVideoTrackChanged(videoTrack: AdaptiveTrackSelection) {
        val format = videoTrack.selectedFormat
        debugViewAdapter.currentBitrate = "${format.bitrate / 1000} kbps"
        debugViewAdapter.resolution = "${format.width}x${format.height}"
    }

    override fun seek() {
        // The buffering that follows a seek is not a stall.
        isSeeking = true
    }

    override fun reportPlayback(positionInMillis: Long, isPaused: Boolean) {
        position = positionInMillis
        // Any playback report closes an open buffering spell before the state is compared.
        endBuffering()
        val state = if (isPaused) PlayerState.PAUSED else PlayerState.PLAYING
        if (state == lastState) return
        lastState = state
        sendEvent(if (isPaused) DataName.EVENT_PAUSE else DataName.EVENT_PLAY, state)
    }

    override fun reportProgress(progress: Long) {
        position = progress
        endBuffering()
    }

    override fun reportPosition(positionInMillis: Long) {
        position = positionInMillis
    }

    override fun reportBuffering(positionInMillis: Long) {
        position = positionInMillis
        // Only the first report of a spell counts. Later reports during the same spell just update
        // the position.
        if (bufferingStart != null) return
        bufferingStart = System.currentTimeMillis()
        // Buffering before the first frame is the initial load, and buffering right after a seek
        // is expected, so neither counts as a stall. The seek flag is cleared when the spell
        // opens, so one seek excuses only one spell.
        if (!isSeeking && firstFrameShown) {
            stalls++
            debugViewAdapter.numberOfStalls = stalls.toString()
        }
        isSeeking = false
    }

    override fun savePosition(positionInMillis: Long) {
        savedPosition = positionInMillis
    }

    override fun onPlaybackEnded() {
        if (!isReady()) return
        endBuffering()
        // Setting ENDED here means a later PLAYING report differs from the last state and sends a
        // new play event.
        lastState = PlayerState.ENDED
        sendEvent(DataName.EVENT_END, PlayerState.ENDED)
    }

    override fun showError(translatedTitle: String, errorOSD: OSDData) {
        debugViewAdapter.playerError = errorOSD.errorCode ?: translatedTitle
        // The error is tagged with the last state that was sent, which is null if none has been
        // sent in this session.
        playerStatsRepository.sendError(
            context = errorOSD.context ?: PlayerStatsContext.PLAYER,
            code = errorOSD.errorCode,
            message = errorOSD.apiMessage ?: errorOSD.label,
            title = translatedTitle,
            errorLevel = errorOSD.errorLevel ?: ErrorLevel.ERROR,
            trace = errorOSD.trace,
            params = params(lastState),
        )
    }

    /**
     * Ends the session: the trackers are kept and start again with the next startSession.
     */
    fun stop() {
        // sessionInitTime and savedPosition are not cleared here, so getCurrentSessionInitTime
        // still returns the previous value after stop.
        asset = null
        mediaUrl = null
        getPosition = null
        resetCounters()
        debugViewAdapter.resetValues()
    }

    // === AnalyticsListener ===

    override fun onRenderedFirstFrame(eventTime: AnalyticsListener.EventTime, output: Any, renderTimeMs: Long) {
        if (firstFrameShown) return
        firstFrameShown = true
        // This measures the time from session start to the first frame. For example, a start at
        // 10,000 and a frame at 11,250 give "1250 ms". The field stays null when no init time is
        // set.
        debugViewAdapter.initialBufferTime = (System.currentTimeMillis() - sessionInitTime).takeIf { sessionInitTime > 0 }?.let { "$it ms" }
    }

    override fun onLoadCompleted(eventTime: AnalyticsListener.EventTime, loadEventInfo: LoadEventInfo, mediaLoadData: MediaLoadData) {
        // Only the first completed load is kept, while the field is null. Later loads do not
        // overwrite it.
        if (debugViewAdapter.sourceLoadTime == null) debugViewAdapter.sourceLoadTime = "${loadEventInfo.loadDurationMs} ms"
    }

    override fun onLoadError(
        eventTime: AnalyticsListener.EventTime,
        loadEventInfo: LoadEventInfo,
        mediaLoadData: MediaLoadData,
        error: IOException,
        wasCanceled: Boolean
    ) {
        // Each load error overwrites the previous one, so the list shows the most recent failure.
        debugViewAdapter.httpError = "${error.javaClass.simpleName}: ${loadEventInfo.uri}"
    }

    override fun onPlayerError(eventTime: AnalyticsListener.EventTime, error: PlaybackException) {
        debugViewAdapter.playerError = "${error.errorCodeName} (${error.errorCode})"
    }

    // === BandwidthMeter.EventListener ===

    override fun onBandwidthSample(elapsedMs: Int, bytesTransferred: Long, bitrateEstimate: Long) {
        debugViewAdapter.averageDownloadBitrate = "${bitrateEstimate / 1000} kbps"
    }

    private fun endBuffering() {
        val start = bufferingStart ?: return
        bufferingStart = null
        // For example, a spell opened at 5,000 and closed at 7,300 adds 2,300 ms to the total.
        totalBufferingMs += System.currentTimeMillis() - start
        debugViewAdapter.totalBufferingTime = "$totalBufferingMs ms"
    }

    /**
     * sessionInitTime, mediaUrl and savedPosition are left alone. startSession and stop set or
     * clear them themselves.
     */
    private fun resetCounters() {
        lastState = null
        position = 0L
        stalls = 0
        bufferingStart = null
        totalBufferingMs = 0L
        isSeeking = false
        firstFrameShown = false
        bouquetQoSData = null
    }

    private fun params(state: PlayerState?) = ClientStatsEventParams(
        sessionInitTime = sessionInitTime,
        type = bouquetQoSData?.type?.toString(),
        media = bouquetQoSData?.mediaType,
        asset = asset?.id,
        position = ((getPosition?.invoke() ?: position) / 1000).toInt(),
        playerState = state,
    )

    private fun sendEvent(name: DataName, state: PlayerState) {
        playerStatsRepository.sendEvent(
            ClientStatsEvent(
                type = MessageType.EVENT,
                data = ClientStatsEventData(
                    name = name,
                    context = PlayerStatsContext.PLAYER.type,
                    params = params(state),
                ),
            )
        )
    }
}
