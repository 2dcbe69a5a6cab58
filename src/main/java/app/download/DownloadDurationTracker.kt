/*
 * Times one playback session of a downloaded item and reports it when tracking stops.
 * `startTracking` sets a fresh id, start time and stats blob, and `launchTimerIfValid` only starts
 * the per-second counter once that id exists. `pauseTracking` and `resumeTracking` flip a flag
 * that the counter reads on each tick. `stopTracking` cancels the counter and sends an event with
 * the totals. It then submits the session at once when connected, or stores it in preferences when
 * offline, and finally clears every field for the next session.
 */
package app.download

import androidx.core.os.bundleOf
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession
import app.norvator.tv.norvator.model.tvapi.nowInTvApiDateFormat
import app.config.AppPreferences
import app.network.NetworkConnectivityMonitor
import downloads.DownloadReportSyncer
import java.util.UUID
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.flow.launchIn
import kotlinx.coroutines.isActive

class DownloadDurationTracker(
    private val sharedPrefs: AppPreferences,
    private val networkReceiver: NetworkConnectivityMonitor,
    private val downloadStatisticsManager: DownloadReportSyncer,
    private val scope: CoroutineScope
) {

    private var startTime = ""
    private var uuid = ""
    private var statsBlob = ""
    /**
     * `duration` counts every tick, paused or not, while `durationExPause` skips paused ticks. For
     * example, 10 s with 3 s paused gives 10 and 7.
     */
    private var duration = 0L
    private var durationExPause = 0L
    private var isPaused = false
    private var timerJob: Job? = null

    // Counts elapsed seconds; durationExPause only grows while not paused.
    private val timerFlow = flow<Long> {
        while (currentCoroutineContext().isActive) {
            delay(1000)
            duration++
            if (!isPaused) {
                durationExPause++
            }
        }
    }

    private fun resetState() {
        startTime = ""
        uuid = ""
        statsBlob = ""
        duration = 0
        durationExPause = 0
        isPaused = false
        // `timerJob` has already been cancelled by `stopTracking` before this runs, so dropping
        // the reference only forgets a finished job.
        timerJob = null
    }

    private fun sendSession() {
        val session = DownloadPlaybackSession(
            statsBlob,
            startTime,
            uuid,
            duration,
            durationExPause
        )
        // The connection is checked once, when the session is sent. An offline session is saved in
        // preferences rather than retried here.
        if (networkReceiver.isConnected) {
            reportSession(session)
        } else {
            saveSession(session)
        }
    }

    /**
     * `uuid` is set only by `startTracking` and cleared by `resetState`, so guarded actions run
     * only between those two calls.
     */
    private fun runIfUuidSet(doIfValid: () -> Unit) {
        if (uuid.isNotEmpty()) {
            doIfValid()
        }
    }

    private fun saveSession(session: DownloadPlaybackSession) {
        sharedPrefs.saveDownloadPlaybackSession(session)
    }

    private fun reportSession(session: DownloadPlaybackSession) {
        downloadStatisticsManager.submitReports(listOf(session))
    }

    private fun launchTimer() {
        // Cancelling any earlier job first stops two collectors from incrementing the same
        // counters, which would double every total.
        timerJob?.cancel()
        timerJob = timerFlow.launchIn(scope)
    }

    fun stopTracking() {
        timerJob?.cancel()
        // The event is sent even if no session was started; in that case it carries an empty start
        // and zero counts.
        ExApplication.dependencies.getGoogleConsentManager().eventWithParams(
            "Download duration", bundleOf(
                "start" to startTime,
                "end" to nowInTvApiDateFormat,
                "duration" to duration,
                "durationExPause" to durationExPause
            )
        )
        runIfUuidSet {
            sendSession()
        }
        // The reset comes after `sendSession`, because the session object is built from the fields
        // before they are cleared.
        resetState()
    }

    fun startTracking(statsBlob: String) {
        this.statsBlob = statsBlob
        uuid = UUID.randomUUID().toString()
        startTime = nowInTvApiDateFormat
    }

    fun pauseTracking() {
        isPaused = true
    }

    fun resumeTracking() {
        isPaused = false
    }

    fun launchTimerIfValid() {
        runIfUuidSet {
            launchTimer()
        }
    }

    companion object

}
