/*
 * Runs a one-shot countdown that calls onTimerFinish on the given scope after durationMillis, with
 * pause and resume that carry over only the time not yet elapsed.
 */
package app.cache

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

class CountdownTimer (
    private val durationMillis: Long,
    private val onTimerFinish: () -> Unit,
    private val scope: CoroutineScope = CoroutineScope(Dispatchers.Main)
) {
    private var remainingMillis: Long = durationMillis
    var isInitialized = false
        private set
    var isPaused = false
        private set
    private var startTime = 0L
    private var timerJob: Job? = null

    private fun clearFlags() {
        isInitialized = false
        isPaused = false
    }

    fun pause() {
        if (isPaused) return

        timerJob?.cancel()

        // keep only the time that is still left to count down
        val elapsed = (System.currentTimeMillis() - startTime).coerceAtLeast(0L)
        // For example, 5000 ms left and a pause 1200 ms after startTime leaves 3800 ms; pausing
        // before a delayed resume starts counting gives a negative elapsed, which coerceAtLeast
        // turns into 0.
        remainingMillis -= elapsed
        isPaused = true
    }

    fun resume(withDelay: Boolean = false, delayInMillis: Long = 300L) {
        if (isPaused && remainingMillis > 0L) {
            isPaused = false
            startTime = System.currentTimeMillis() + (if (withDelay) delayInMillis else 0L)
            timerJob = scope.launch {
                if(withDelay) {
                    delay(delayInMillis)
                }
                // Resets startTime after the optional delay so a later pause measures only counted
                // time.
                startTime = System.currentTimeMillis()
                delay(remainingMillis)
                clearFlags()
                onTimerFinish()
            }
        }
    }

    fun start(): Job? {
        // A second start while running or paused returns null; the flags clear only when the
        // countdown finishes.
        if (isInitialized) return null

        isInitialized = true
        remainingMillis = durationMillis

        startTime = System.currentTimeMillis()
        timerJob = scope.launch {
            delay(remainingMillis)
            clearFlags()
            onTimerFinish()
        }
        return timerJob
    }
}
