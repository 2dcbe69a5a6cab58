/*
 * Checks how BlackoutManager publishes through its blackouts flow. The interval covering now
 * appears; an interval that ends, or a switch to a channel without intervals, turns it back to
 * null. Each test starts a TvApiStandIn server and gives the manager its own Default-dispatcher
 * scope. The scope is cancelled and the server stopped in finally, so whatever the manager
 * launches in that scope ends with the test.
 */
package blackout

import app.norvator.tv.norvator.model.player.BlackoutInterval
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.cancel
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withTimeout
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn
import stubs.tvapi.signedInPlayerRepository

@RunWith(RobolectricTestRunner::class)
class BlackoutManagerTest {

    @Test
    fun theBlackoutCoveringNowIsPublished() = runBlocking {
        val server = TvApiStandIn()
        val base = server.start()
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            val repository = signedInPlayerRepository(base)

            // The sports channel's match is blacked out: two hours in every four.
            val fetched = repository.getBlackout("ch-sport").data!!
            // The first interval fetched for ch-sport lasts two hours: 2 × 3,600,000 ms =
            // 7,200,000 ms.
            assertEquals(2 * 3600_000L, fetched.intervals.first().let { it.end - it.start })

            // One window is made to cover now in case the match is not on at the moment.
            val now = System.currentTimeMillis()
            // Appends a window from one second before now to one minute after, so at least one
            // interval covers now whatever the server's schedule.
            val blackout = fetched.copy(intervals = fetched.intervals + BlackoutInterval(now - 1000, now + 60_000))
            val manager = BlackoutManager(repository, scope)
            manager.setBlackouts("ch-sport", blackout)

            // filterNotNull skips null values. The 5-second timeout fails the test instead of
            // hanging if nothing is published.
            val published = withTimeout(5000) { manager.blackouts.filterNotNull().first() }
            // The expected value is the first interval in list order containing now, with both
            // ends inclusive. Since the fetched intervals come first, it may be one of them rather
            // than the appended window.
            assertEquals(blackout.intervals.first { now >= it.start && now <= it.end }, published)
            manager.reset()
        } finally {
            scope.cancel()
            server.stop()
        }
    }

    @Test
    fun anEndedOrLeftBlackoutIsWithdrawn() = runBlocking {
        val server = TvApiStandIn()
        val base = server.start()
        val scope = CoroutineScope(Dispatchers.Default)
        try {
            val repository = signedInPlayerRepository(base)
            val sport = repository.getBlackout("ch-sport").data!!
            val news = repository.getBlackout("ch-news").data!!
            assertEquals(emptyList<BlackoutInterval>(), news.intervals)
            val manager = BlackoutManager(repository, scope)

            // A window ending in two seconds is published, then withdrawn once it has ended.
            var now = System.currentTimeMillis()
            // This window ends two seconds after now, so the second wait, also bounded by five
            // seconds, sees null once the window has passed.
            manager.setBlackouts("ch-sport", sport.copy(intervals = listOf(BlackoutInterval(now - 1000, now + 2000))))
            withTimeout(5000) { manager.blackouts.filterNotNull().first() }
            withTimeout(5000) { manager.blackouts.first { it == null } }

            // A window covering now is published; switching to the news channel, which has none, clears it.
            now = System.currentTimeMillis()
            manager.setBlackouts("ch-sport", sport.copy(intervals = listOf(BlackoutInterval(now - 1000, now + 60_000))))
            withTimeout(5000) { manager.blackouts.filterNotNull().first() }
            // ch-news was checked above to have no intervals. The first value read after switching
            // to it, with no timeout, must already be null.
            manager.setBlackouts("ch-news", news)
            assertNull(manager.blackouts.first())
            manager.reset()
        } finally {
            scope.cancel()
            server.stop()
        }
    }
}
