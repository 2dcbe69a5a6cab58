/*
 * Tracks how far the user has watched an asset and records it as a stop marker, keeping a working
 * copy in app preferences and sending it on a repeating countdown. startStopMarkerTimer sets the
 * asset, start position, duration and finish threshold, then starts the countdown. Each tick calls
 * updateStopMarker, which moves the stored position forward. Each finish, and stopTimer, calls
 * createStopMarker, which sends the stored marker to the server for online content or to the
 * downloads database for downloaded content. A marker is only marked as sendable once more than
 * 30000 ms has been played or the user has sought backward.
 */
package app.playback

import android.util.Log
import androidx.annotation.OptIn
import androidx.media3.common.util.UnstableApi
import app.cache.PausableCountDownTimer
import app.channel.bouquet.StopMarkerRepository
import app.config.AppPreferences
import app.config.isBlockedForPlayback
import app.di2.ServiceLocator
import app.downloads.db.DownloadRepository
import app.playback2.SmartLibSession
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.TvApiStopMarker
import app.norvator.tv.norvator.model.tvapi.response.ShortStopMarker
import java.util.concurrent.TimeUnit
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class StopMarkerController(
    private val dp: ServiceLocator,
    private val markersController: StopMarkerRepository,
    private val scope: CoroutineScope,
    private val downloadsDaoAccess: DownloadRepository,
    private val playbackStatistics: SmartLibSession,
    sharedPrefs: AppPreferences,
) {
    /**
     * Last marker produced by createStopMarker; resolveStopMarker returns it instead of a fresh
     * one while the playback session is idle.
     */
    private var savedStopMarker: ShortStopMarker? = null
    /**
     * Remaining milliseconds at or below which a position counts as finished; defaults to 180000.
     */
    private var nextAssetThreshold: Long = STOP_MARKER_TIME_RESTRICTION_MS
    private var tvapiAssetID: String? = null
    /**
     * Set by the first startStopMarkerTimer and cleared by stopTimer, so a later start is treated
     * as a new session.
     */
    private var timerSet = false
    /**
     * The preference value is scaled by 1000, so 60 gives 60000; with no preference the countdown
     * length is 300000.
     */
    private val EVENTS_DELAY_SEND = sharedPrefs.getMarkerUpdateInterval()?.toInt()?.times(1000) ?: _EVENTS_DELAY_SEND
    /**
     * Position the timer was started from; updateStopMarker counts from it when no stored marker
     * matches the current asset.
     */
    private var startTime = 0L
    private var duration = 0L
    /**
     * False only when startStopMarkerTimer received an assetId; it decides between the server and
     * the downloads database.
     */
    private var isOnlineContent = true
    private val countdownTimer = object : PausableCountDownTimer(EVENTS_DELAY_SEND, EVENTS_DELAY_SAVE) {

        override fun onTick(millisUntilFinished: Long) {
            // Each tick advances the locally stored marker without sending it.
            updateStopMarker()
        }

        override fun onFinish() {
            //When countdown ends (EVENTS_DELAY_SEND)
            createStopMarker()
            // Restarting here makes the countdown repeat, so a marker is sent once per cycle until
            // stopTimer cancels it.
            start()
        }
    }

    private fun isAssetIdEmpty(): Boolean = tvapiAssetID.isNullOrBlank()

    @OptIn(UnstableApi::class)
    private fun isPlayedEnough(stopPosition: Long?): Boolean {
        val stopMarker =
            playbackStatistics.getShortStopMarker(duration, false)
        // The session's own position wins over the caller's; with neither, playback does not count
        // as enough.
        val playedSeconds = stopMarker?.position ?: stopPosition ?: return false
        return playedSeconds > 30000
    }

    private fun resolveStopMarker(
        stopPosition: Long,
        duration: Long,
        isFinished: Boolean
    ): ShortStopMarker {
        // While the session is idle the previously sent marker is reused, so idle time does not
        // move the marker.
        return if (playbackStatistics.isSessionIdle()) {
            savedStopMarker ?: createShortStopMarker(stopPosition, duration, isFinished)
        } else {
            createShortStopMarker(stopPosition, duration, isFinished)
        }
    }

    private fun buildTvApiStopMarker(
        stopPosition: Long,
        isFinished: Boolean? = null
    ): TvApiStopMarker? {
        val id = tvapiAssetID ?: return null

        // Example with a duration of 3600000 and a threshold of 180000: position 3450000 leaves
        // 150000, which gives finished = true. An unknown duration of 0 never counts as finished.
        val finished = isFinished
            ?: (duration > 0 && duration - stopPosition <= nextAssetThreshold)

        return TvApiStopMarker(
            assetId = id,
            stopMarker = resolveStopMarker(
                stopPosition,
                duration,
                finished

            )
        )
    }

    private fun createShortStopMarker(
        position: Long,
        duration: Long,
        isFinished: Boolean
    ): ShortStopMarker {

        // The session's marker is preferred even though it ignores position; the caller's position
        // is used only when the session returns null.
        return playbackStatistics.getShortStopMarker(
            duration, isFinished
        ) ?: ShortStopMarker(position, duration, isFinished)
    }

    private suspend fun saveStopMarker(stopPosition: Long) {
        val stopMarker = buildTvApiStopMarker(stopPosition = stopPosition)

        if (tvapiAssetID != null && stopMarker != null) {
            // Offline storage keeps only the position, not the finished flag.
            if (isOnlineContent) {
                markersController.updateStopMarker(tvapiAssetID!!, stopMarker.stopMarker)
            } else downloadsDaoAccess.updateMarker(stopMarker.stopMarker.position, tvapiAssetID!!)
        }
    }

    //We want to update every time the countdown updates = time watched
    /**
     * Updates the locally stored stop marker of the current asset.
     * The finished flag and the seek flag can be forced by the caller, and a seek gives its position.
     */
    private fun updateStopMarker(userMarkerFinished: Boolean? = null, userSeekedOrStarted: Boolean? = null, seekPosition: Long? = null) {
        if (tvapiAssetID.isNullOrBlank()) return
        val marker = dp.getAppPreferences().getLocalTvapiStopMarker()

        // A stored marker that belongs to another asset is ignored, so counting restarts from
        // startTime.
        val savedMarker = marker?.takeIf {
            it.assetId == tvapiAssetID
        }?.stopMarker

        val rawStopPosition = savedMarker?.position ?: startTime
        // Each call moves the stored position on by EVENTS_DELAY_SAVE. With no stored marker for
        // this asset it counts from startTime: 60000 gives 70000, and the next call gives 80000.
        // A seek stores the position sought instead.
        val stopPosition = seekPosition ?: (rawStopPosition + EVENTS_DELAY_SAVE)

        // When neither the caller nor the stored marker gives a flag, it stays null and
        // buildTvApiStopMarker derives it from the remaining time.
        val isFinished =
            userMarkerFinished ?: savedMarker?.finished

        val stopMarker = buildTvApiStopMarker(
            stopPosition = stopPosition,
            isFinished = isFinished
        )

        if (stopMarker != null) {
            // Once enabled here, sending stays enabled for the asset; createStopMarker checks this
            // flag when it is given a progress value.
            if (isPlayedEnough(stopPosition) || userSeekedOrStarted == true) {
                tvapiAssetID?.let { TvApiStopMarker.setCanSendToServer(it, value = true) }
            }
            dp.getAppPreferences().setLocalTvapiStopMarker(stopMarker)
        }
    }


    /**
     * Takes the locally stored stop marker and saves it to the server
     * (or to the downloads database for offline content), then refreshes the stored marker.
     */
    fun createStopMarker(progress: Long? = null): ShortStopMarker? {
        val shortStopMarker = dp.getAppPreferences().getLocalTvapiStopMarker()

        // A progress value comes from stopTimer. Without one, as from the countdown finish, the
        // sendable flag is not checked.
        if (progress != null) {
            if (isPlayedEnough(progress) && shortStopMarker != null) {
                TvApiStopMarker.setCanSendToServer(shortStopMarker.assetId, value = true)
            }
            if (shortStopMarker != null && !shortStopMarker.canSendToServer) {
                return null
            }
        }

        val assetId = shortStopMarker?.assetId
        if (assetId.isNullOrBlank()) return null

       //If stopPosition is -1 it means that we're near to the episode ending
        var stopPosition = progress ?: ((shortStopMarker?.stopMarker?.position ?: 0L) + EVENTS_DELAY_SAVE)

        var isFinished = shortStopMarker?.stopMarker?.finished ?: false
        val assetDuration = shortStopMarker?.stopMarker?.duration ?: return null

        // Example with a duration of 1800000 and a threshold of 180000: progress 1700000 leaves
        // 100000, so the marker is sent as finished.
        if (assetDuration > 0 && assetDuration - stopPosition  <= nextAssetThreshold) {
            stopPosition = -1L
            isFinished = true
        }

        val stopMarker =
            resolveStopMarker(stopPosition, assetDuration, isFinished)

        // The marker is returned and kept in savedStopMarker before this coroutine runs, so
        // callers see the result before it is stored anywhere.
        scope.launch {
            // When no marker exists yet for the asset, one is written through saveStopMarker
            // before addStopMarker saves this one.
            if (!markersController.getMarkerExistenceChecker()(assetId)) {
                saveStopMarker(stopMarker.position)
            }
            addStopMarker(assetId, stopMarker = stopMarker)
            // A finished marker clears the local copy, so the next tick starts counting again from
            // startTime.
            dp.getAppPreferences().setLocalTvapiStopMarker(if (isFinished) null else buildTvApiStopMarker(stopPosition = stopPosition))
        }

        savedStopMarker = stopMarker
        return stopMarker

    }

    /**
     * Marks the stored stop marker of the current asset as finished.
     */
    fun markAsFinished(){
        // The forced flag is stored locally and is sent with the next createStopMarker.
        updateStopMarker(userMarkerFinished = true)
    }

    /**
     * Saves the stop marker to the server, or to the downloads database for offline content.
     */
    suspend fun addStopMarker(assetId: String, stopMarker: ShortStopMarker) {
        if (!isOnlineContent) {
            downloadsDaoAccess.updateMarker(stopMarker.position, assetId)
            return
        }
        //if not then update marker to remote server
        val marker = markersController.saveStopMarker(assetId, stopMarker)
        //Updated successfully
        if (marker != null) Log.d(TAG, "StopMarker added correctly.")
    }

    fun startStopMarkerTimer(
        asset: ShortAsset? = null,
        stopPosition: Long,
        duration: Long,
        nextAssetThreshold: Long? = null,
        assetId: String? = null,
    ) {
        // Downloaded content is identified by an assetId; online content passes an asset instead.
        isOnlineContent = assetId == null

        val blockedContent = isOnlineContent && asset?.let {
           isBlockedForPlayback(asset)
        } == true
        if (blockedContent) {
            return
        }

        // Runs before the coroutine, even when the asset id later turns out to be blank.
        markersController.clearSessionMarkers()

        scope.launch {

            tvapiAssetID = asset?.id ?: assetId
            if (isAssetIdEmpty()) return@launch

            this@StopMarkerController.nextAssetThreshold =
                nextAssetThreshold ?: STOP_MARKER_TIME_RESTRICTION_MS

            startTime = stopPosition
            this@StopMarkerController.duration = duration

            // The first start disables sending until enough is played; a restart instead stores a
            // marker one step past the new position.
            if (!timerSet) {
                savedStopMarker = null
                timerSet = true
                countdownTimer.start()
                tvapiAssetID?.let { TvApiStopMarker.setCanSendToServer(it, false) }
            } else {
                countdownTimer.cancelTimer()
                countdownTimer.start()
                val stopMarker = buildTvApiStopMarker(stopPosition + EVENTS_DELAY_SAVE)
                stopMarker?.let(dp.getAppPreferences()::setLocalTvapiStopMarker)
            }
        }
    }

    fun stopTimer(progress: Long) {
        if (timerSet) {
            countdownTimer.cancelTimer()
            // The final progress is sent, and the result replaces savedStopMarker.
            savedStopMarker = createStopMarker(progress)
        }
        timerSet = false
    }

     fun isTimerRunning(): Boolean {
            // Returns the countdown's isPaused flag unchanged.
            return countdownTimer.isPaused
    }

    fun resumeCountdown() {
        if (timerSet && !countdownTimer.isPaused)
            countdownTimer.pauseTimer()
    }

    fun pauseCountdown() {
        if (timerSet && countdownTimer.isPaused) {
            countdownTimer.start()
        }
    }

    /**
     * When the user seeks backward, updates the stored stop marker and allows sending it
     */
    fun onSeek(progress: Long?, userSeekBackward: Boolean) {
        // Forward seeks and null progress are ignored; a backward seek stores the sought position
        // and enables sending.
        if(progress != null && userSeekBackward) {
            updateStopMarker(userSeekedOrStarted = true, seekPosition = progress)
        }
    }
    companion object {
        private const val TAG = "StopMarkerController"
        /**
         * Step in milliseconds by which each updateStopMarker call advances the stored position.
         */
        private const val EVENTS_DELAY_SAVE = 10000
        private const val _EVENTS_DELAY_SEND = 300000
        /**
         * Default finish threshold, which is 180000 ms.
         */
        private val STOP_MARKER_TIME_RESTRICTION_MS = TimeUnit.SECONDS.toMillis(180)
    }
}
