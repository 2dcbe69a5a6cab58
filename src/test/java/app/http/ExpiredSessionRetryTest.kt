package app.http

import android.os.Looper
import app.norvator.tv.norvator.AppDriver
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ExpiredSessionRetryTest {

    /** The session expires while the app runs: the next call (the ping) gets a 401, the app reloads its session and the call goes through. */
    @Test
    fun aCallOnAnExpiredSessionIsRetriedOnAReloadedOne() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            assertEquals(1, d.server.pings.get())
            d.server.expireSessions("viewer@example.com")
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(310))
            d.follow(main, quietMs = 1_000)
            // The ping retried on the reloaded session, and the one the new login starts the loop with.
            assertEquals(3, d.server.pings.get())
        } finally {
            d.stop()
        }
    }
}
