package app.countdown

import app.norvator.tv.norvator.model.tvapi.now
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.flow
import kotlinx.coroutines.isActive

/**
 * A reusable countdown timer implementation.
 * It emits the remaining time in milliseconds at regular intervals.
 *
 * To start the timer, call [start] with the desired duration in milliseconds.
 */
class CountdownTimer(
    val interval: Long = DEFAULT_INTERVAL,
    // Whether to restart the timer with the same duration after it reaches zero
    autoRestart: Boolean = true
) : Flow<Long> {
    private var duration: Long = 0
    private var endTime: Long = 0

    // Whether the next value passes the filter of [toOnceInActiveFlow] regardless of its value
    var isFirstEmission: Boolean = false

    // The value is initialized with true and stays so until it is set to false explicitly by
    // [start] or [resume]. In that way collecting this flow does not emit anything before
    // the timer is started.
    private var isPausedInternal: Boolean = true
    private var isPauseScheduled: Boolean = false
    private var timeLeft: Long = 0

    /**
     * Each collector runs its own loop over the shared fields.
     */
    private val flow: Flow<Long> = flow {
        // Starts below any possible timeLeft, so the first computed value, even zero, is always
        // emitted.
        var lastTimeEmitted = -1L

        while (currentCoroutineContext().isActive) {
            if (!isPausedInternal) {
                // Clamped so overshooting the end emits 0, never a negative; stored so resume can
                // rebuild endTime.
                timeLeft = (endTime - now).coerceAtLeast(0)
                // Skips repeats, so without autoRestart the final 0 is emitted once, not every
                // interval.
                if (timeLeft != lastTimeEmitted) {
                    emit(timeLeft)
                    lastTimeEmitted = timeLeft

                    // Reset timer
                    if (autoRestart && timeLeft == 0L) {
                        // Sets endTime to now plus duration, so the next pass counts down afresh.
                        start(duration)
                    }
                }
            }
            delay(interval)
            // Checked after the delay, so a pause takes effect only after the current pass, and
            // timeLeft keeps the last computed value.
            if (isPauseScheduled) {
                isPausedInternal = true
                isPauseScheduled = false
            }
        }
    }

    override suspend fun collect(collector: FlowCollector<Long>) = flow.collect(collector)

    /**
     * Whether the timer has been configured with a duration.
     */
    val hasDuration: Boolean
        get() = duration > 0

    /**
     * Stops the timer when the current iteration is finished. The timer can be started again by
     * calling [resume].
     */
    fun schedulePause() {
        isPauseScheduled = true
    }

    /**
     * Resumes the timer if it was paused previously or a pause is scheduled.
     */
    fun resume() {
        if (isPaused()) {
            // For example, pausing with 3000 left and resuming at now 10000 gives endTime 13000.
            endTime = now + timeLeft
            unpause()
        }
    }

    /**
     * Starts the timer with the given duration in milliseconds.
     */
    fun start(duration: Long) {
        this.duration = duration
        endTime = now + duration
        unpause()
    }

    private fun unpause() {
        isPausedInternal = false
        isPauseScheduled = false
    }

    /**
     * Resets the timer to the initial state.
     */
    fun reset() {
        duration = 0L
        endTime = 0L
        isPausedInternal = true
    }

    /**
     * Indicates whether the timer is stopped or about to stop and should not emit.
     * The timer can be resumed to continue the emission again.
     */
    fun isPaused() = isPausedInternal || isPauseScheduled

    /**
     * Indicates whether the timer is running and emitting.
     */
    fun isActive() = !isPausedInternal

    companion object {
        private const val DEFAULT_INTERVAL = 100L
    }
}
