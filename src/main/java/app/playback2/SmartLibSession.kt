/*
 * Wraps SmartLibManager for one playback flow: resolving stream URLs, creating the streaming
 * session and media source listener, forwarding progress and ad data, and tearing down.
 * isSessionInProgress is set when a listener is created and cleared by stopSession.
 * isStatsLibsInitialized limits init to one call per instance. isPIPEnabled, while true, makes
 * stopSession skip the end heartbeat and the manager release.
 */
package app.playback2

import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.source.MediaSourceEventListener
import app.heartbeat.HeartbeatController
import app.session2.SmartLibManager
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.norvator.tv.norvator.model.player.Break
import app.norvator.tv.norvator.model.player.SmartLibUrlData
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import cdn.CdnCallbackManager
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import tv.zenmetor.smartlib.session.streaming.StreamingSession

@UnstableApi
class SmartLibSession(
    private val smartLibManager: SmartLibManager,
    private val heartbeatTokenUseCase: HeartbeatController,
    private val cdnCallbackManager: CdnCallbackManager
) {

    private var isPIPEnabled = false
    private var isStatsLibsInitialized = false

    private var isSessionInProgress = false

    fun stopSession() {
        isSessionInProgress = false
        // Teardown runs on every stop; only the heartbeat and release depend on the PIP flag.
        cdnCallbackManager.callTeardown()
        if(!isPIPEnabled) {
            heartbeatTokenUseCase.sendEndHeartbeat()
            smartLibManager.release()
        }
    }

    fun getAdBreaks(): List<Break>? = smartLibManager.currentAdData?.adsTimestampList

    fun getShortStopMarker(contentDuration: Long, isFinished: Boolean): ShortStopMarker? =
        smartLibManager.createStopMarker(contentDuration, isFinished)

    /**
     * fetch the url for smart lib session on the IO dispatcher
     */
    private suspend fun fetchSmartLibUrl(
        url: String,
        currentSmartLibSession: StreamingSession?
    ) =
        withContext(Dispatchers.IO) {
            smartLibManager.resolveSmartLibUrl(url, currentSmartLibSession)
        }

    suspend fun loadSmartLibUrl(
        currentURL: String,
        session: StreamingSession? = null
    ): SmartLibUrlData? {
        val smartLibUrlData = fetchSmartLibUrl(currentURL, session)
        // On a resolve error the given session is stopped, or the whole manager is released when
        // no session was passed; the data, error included, is still returned.
        smartLibUrlData?.error?.let { _ ->
            session?.stopStreamingSession()
                ?: smartLibManager.release()
        }
        return smartLibUrlData
    }

    fun initStatsLibs() {
        if(!isStatsLibsInitialized) {
            smartLibManager.init()
            isStatsLibsInitialized = true
        }
    }

    fun isSessionIdle() = !isSessionInProgress

    fun createMediaSourceListener(
        player: ExoPlayer,
        assetMediaUrl: AssetMediaUrl,
        callback: SmartLibManager.AdsListener? = null
    ): MediaSourceEventListener? {
        // isSessionIdle turns false as soon as a listener is built, and only stopSession sets it
        // back.
        isSessionInProgress = true
        return smartLibManager.createMediaSourceListener(player, assetMediaUrl, callback)
    }

    fun startStreamingSession(
        player: ExoPlayer,
        assetMediaUrl: AssetMediaUrl,
        adsListener: SmartLibManager.AdsListener?
    ): StreamingSession? = runBlocking {
        smartLibManager.createSession(player, assetMediaUrl, adsListener)
    }

    fun reportStreamProgress(streamProgress: Long, streamTimeStamp: Long?) {
        smartLibManager.onStreamProgress(streamProgress, streamTimeStamp)
    }

    fun setContentId(id: String?) {
        smartLibManager.notifyAdId(id)
    }

    fun getHeartbeatPosition(
        positionInBookmark: Long,
        beforeAdBreak: Boolean = true
    ): Long {

        val position = smartLibManager.adjustPlaybackPosition(
            positionInBookmark,
            beforeAdBreak
        ) + heartbeatTokenUseCase.getSharedPrefs().getPlaybackOffset()
        // The ad-adjusted position plus the stored offset, floored at zero: an adjusted 2000 with
        // an offset of -3000 sums to -1000 and returns 0.
        return if (position > 0) position else 0
    }

    fun setPIPEnabled(isPIPEnabled: Boolean) {
        this.isPIPEnabled = isPIPEnabled
    }

    fun release() {
        // Only stops additional sessions; unlike stopSession it sends no heartbeat and leaves the
        // manager unreleased.
        smartLibManager.stopAdditionalSessions()
    }
}
