/*
 * Runs AdCountdownController on a real Default-dispatcher scope. Lambdas supply the playback
 * position and the duration in milliseconds, and each listener callback is recorded as a string.
 * The first test starts 10 s before the end of a 100 s stream and checks the first three events.
 * The second moves the position to the end between waits and expects only a completion. Both
 * depend on real time: they wait 1.5 s and cancel the scope to stop the ticking before asserting.
 */
package app.playback

import kotlinx.coroutines.cancel
import kotlinx.coroutines.delay
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import org.junit.Assert.assertEquals
import org.junit.Test

class AdCountdownControllerTest {

    @Test
    fun startsTheCountdownInTheLastFifteenSeconds() = runBlocking {
        // Callbacks arrive on Default-dispatcher threads; the list is read only after the scope is
        // cancelled.
        val events = mutableListOf<String>()
        val scope = CoroutineScope(Dispatchers.Default)
        // 10 s are left of a 100 s stream: the first tick is inside the 15 s almost-end window.
        val controller = AdCountdownController(scope, { 90_000L }, { 100_000L })
        controller.startAlmostEndTracking(listener = object : AdCountdownListener {
            override fun onCountdownReset() { events += "reset" }
            override fun onSecondsLeft(countdownInSeconds: Int) { events += "left $countdownInSeconds" }
            override fun onCountdownCompleted() { events += "completed" }
            override fun onCountdownCancelled() { events += "cancelled" }
            override fun onExpertModeChanged(isEnabled: Boolean) { events += "expert $isEnabled" }
            override suspend fun onNextApiCall() {}
            override fun onThirtySecondsPassed() {}
            override fun onProgressUpdate(progress: Long) {}
        }, isLive = false)
        // Real time, long enough for the first tick; take(3) below ignores any later events.
        delay(1_500)
        scope.cancel()
        // Reset comes first, then the seconds left, then expert mode off. "left 15" shows the
        // count starts from 15, the window's size, not from the 10 s actually left.
        assertEquals(listOf("reset", "left 15", "expert false"), events.take(3))
    }

    @Test
    fun completesTheCountdownWhenTheStreamReachesItsEnd() = runBlocking {
        val events = mutableListOf<String>()
        val scope = CoroutineScope(Dispatchers.Default)
        // Read by the position lambda on each tick, so changing it later moves playback.
        var progress = 90_000L
        val controller = AdCountdownController(scope, { progress }, { 100_000L })
        controller.startAlmostEndTracking(listener = object : AdCountdownListener {
            override fun onCountdownReset() {}
            override fun onSecondsLeft(countdownInSeconds: Int) {}
            override fun onCountdownCompleted() { events += "completed" }
            override fun onCountdownCancelled() { events += "cancelled" }
            override fun onExpertModeChanged(isEnabled: Boolean) {}
            override suspend fun onNextApiCall() {}
            override fun onThirtySecondsPassed() {}
            override fun onProgressUpdate(progress: Long) {}
        }, isLive = false)
        // The countdown starts on the first tick; playback then reaches the end.
        delay(1_500)
        // The position now equals the duration: 100 000 minus 100 000 leaves 0 ms.
        progress = 100_000L
        delay(1_500)
        scope.cancel()
        // Exactly one completion and no cancellation; the other callbacks are not recorded.
        assertEquals(listOf("completed"), events)
    }
}
