/*
 * Polls stream progress once per second and tells an AdCountdownListener about progress, the
 * approaching end and one-shot events. startAlmostEndTracking runs the main ticker, which triggers
 * the next API call, starts or cancels a second countdown ticker and toggles expert mode. Both
 * jobs and the flags are cleared through resetState. endTime, which is -1 until setEndTime is
 * called, is compared with the clock in the end checks.
 */
package app.playback

import app.extensions.tickerFlow
import app.norvator.tv.norvator.model.tvapi.now
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import java.util.concurrent.TimeUnit

class AdCountdownController(
    private val scope: CoroutineScope,
    private val getProgress: () -> Long,
    private val getDuration: () -> Long
) {
    private var timerSubscription: Job? = null

    private var listener: AdCountdownListener? = null
    private var countdownTimerSubscription: Job? = null
    private var nextApiCallStarted: Boolean = false
    private var endTime: Long = -1L
    private var is30SecPassed: Boolean = false
    private var countdownCancelled: Boolean = false
    private var expertModeEventTriggered: Boolean = false

    private val secondsRemaining: Int
        get() = TimeUnit.MILLISECONDS.toSeconds(getDuration() - getProgress()).toInt()

    fun setEndTime(endTime: Long) {
        this.endTime = endTime
    }
    private fun maybeStartNextApiCall(secondsToEnd: Int, almostThreshold: Long, listener: AdCountdownListener) {
        // Fires at most once per tracking run, when both progress and clock are within threshold
        // plus 10 seconds of the end, 25 with defaults; resetState clears the flag.
        if (secondsToEnd <= almostThreshold + DEF_REFRESH_BINGEWATCHING_THRESHOLD && now >= (this.endTime - TimeUnit.SECONDS.toMillis(almostThreshold + DEF_REFRESH_BINGEWATCHING_THRESHOLD)) && !nextApiCallStarted) {
            nextApiCallStarted = true
            // Launched separately so the suspending callback does not stall the ticker.
            scope.launch {
                listener.onNextApiCall()
            }
        }
    }

    private fun startCountdownTimer(secondsLeft: Long, listener: AdCountdownListener) {
        // The starting value is sent at once; ticks then send the seconds left by real progress.
        listener.onCountdownReset()
        listener.onSecondsLeft(secondsLeft.toInt())

        countdownTimerSubscription = scope.launch {
            tickerFlow(1, TimeUnit.SECONDS)
                .collect { elapsed ->
                    val secondsRemaining = secondsRemaining
                    //stop on 0 seconds
                    if (secondsRemaining <= 0) {
                        // Stops on real progress, not the displayed count. The countdown
                        // completes (no cancel event); both tickers stop and the per-stream flags
                        // clear.
                        countdownTimerSubscription?.cancel()
                        // Cleared before resetState so cancelCountdownSubscription sees no job and
                        // no cancel event is sent alongside completion.
                        countdownTimerSubscription = null
                        resetState(onStreamEnds = true)
                        listener.onCountdownCompleted()
                    } else {
                        listener.onSecondsLeft(secondsRemaining)
                    }
                }
        }
    }

    private fun cancelCountdownSubscription() {
        countdownTimerSubscription?.let {
            it.cancel()
            listener?.onCountdownCancelled()
        }
        countdownTimerSubscription = null
    }

    fun cancelCountdown() {
        cancelCountdownSubscription()
        // Keeps the main ticker from restarting the countdown until progress leaves the almost-end
        // window.
        countdownCancelled = true
    }

    fun isExpertModeEventTriggered(): Boolean {
        return expertModeEventTriggered
    }

    fun setExpertModeEventTriggered(expertModeEventTriggered: Boolean) {
        this.expertModeEventTriggered = expertModeEventTriggered
    }
    companion object {
        private const val DEF_ALMOST_THRESHOLD = 15L
        private const val DEF_EXPERT_MODE_DISABLE_THRESHOLD = 60
        private const val DEF_REFRESH_BINGEWATCHING_THRESHOLD = 10L
    }
    fun startAlmostEndTracking(
        almostThreshold: Long = DEF_ALMOST_THRESHOLD, // seconds
        listener: AdCountdownListener,
        isLive: Boolean
    ) {
        // Without onStreamEnds, the thirty-second and expert-mode flags survive a restart, so
        // those events are not repeated.
        resetState()

        this.listener = listener

        timerSubscription = scope.launch {
            tickerFlow(1, TimeUnit.SECONDS)
                .collect { elapsed ->
                    listener.onProgressUpdate(getProgress())
                    val secondsToEnd = secondsRemaining

                    maybeStartNextApiCall(secondsToEnd, almostThreshold, listener)

                    // Both must hold: at most almostThreshold seconds of progress left, and the
                    // clock within that many seconds of endTime.
                    val almostEnd = secondsToEnd <= almostThreshold && now >= (this@AdCountdownController.endTime - TimeUnit.SECONDS.toMillis(almostThreshold))

                    if (almostEnd) {
                        // The null check stops a new countdown from starting on every tick inside
                        // the window.
                        if (!countdownCancelled && countdownTimerSubscription == null) {
                            startCountdownTimer(almostThreshold, listener)
                        }
                    } else {
                        // Leaving the window, as after a seek back, cancels a running countdown
                        // and re-arms it for the next entry.
                        cancelCountdownSubscription()
                        countdownCancelled = false
                    }

                    // Sent once per stream; the flag is cleared only by resetState(onStreamEnds =
                    // true).
                    if (elapsed >= 30 && !is30SecPassed) {
                        is30SecPassed = true
                        listener.onThirtySecondsPassed()
                    }

                    // Non-live streams only: expert mode goes off at 60 seconds or less and back
                    // on above 60, each change sent once; 61 to 60 sends false, and a seek to 120
                    // sends true.
                    if (!isLive && (secondsToEnd <= DEF_EXPERT_MODE_DISABLE_THRESHOLD && !isExpertModeEventTriggered())) {
                        setExpertModeEventTriggered(true)
                        listener.onExpertModeChanged(false)
                    } else if (!isLive && (secondsToEnd > DEF_EXPERT_MODE_DISABLE_THRESHOLD && isExpertModeEventTriggered())) {
                        setExpertModeEventTriggered(false)
                        listener.onExpertModeChanged(true)
                    }
                }
        }
    }

    fun resetState(onStreamEnds: Boolean = false) {
        timerSubscription?.cancel()
        timerSubscription = null
        nextApiCallStarted = false
        if (onStreamEnds) {
            is30SecPassed = false
            expertModeEventTriggered = false
        }
        cancelCountdownSubscription()
    }
}
