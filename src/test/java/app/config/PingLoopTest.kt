package app.config

import android.os.Looper
import app.norvator.tv.norvator.AppDriver
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PingLoopTest {

    /** Signed in and in the foreground, the app pings the TV API and pings again once the answer's nextAfter (300 s) has passed. */
    @Test
    fun theAppPingsAgainAfterTheAnswersNextAfter() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            assertEquals(1, d.server.pings.get())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(290))
            d.follow(main, quietMs = 1_000)
            assertEquals(1, d.server.pings.get())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(20))
            d.follow(main, quietMs = 1_000)
            assertEquals(2, d.server.pings.get())
        } finally {
            d.stop()
        }
    }
}
