package app.countdown

import kotlinx.coroutines.flow.take
import kotlinx.coroutines.flow.toList
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test

class CountdownTimerTest {

    @Test
    fun firesOnceAtStartAndAgainWhenTheCountdownEnds() = runBlocking {
        // As the fingerprint checker drives it: started with isFirstEmission set, its once-in-active
        // flow fires at once and then each time the countdown reaches zero.
        val timer = CountdownTimer(interval = 20L)
        timer.start(200L)
        timer.isFirstEmission = true
        val started = System.currentTimeMillis()
        val ticks = withTimeout(2_000) { timer.toOnceInActiveFlow().take(2).toList() }
        assertEquals(2, ticks.size)
        assertTrue(System.currentTimeMillis() - started >= 200L)
    }
}
