/*
 * Uses a PlayerPool that holds a single player, so the first request is served and the second must
 * wait. Releasing the first player and running the main looper for 500 ms hands that same player
 * to the waiting request, which carries token 1.
 */
package app.shorts

import android.content.Context
import android.os.Looper
import androidx.media3.exoplayer.source.preload.DefaultPreloadManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Assert.assertSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.norvator.shorts.ShortsPreloadControl
import tv.norvator.shorts.commons.ShortPlayerItem
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class PlayerPoolTest {
    @Test
    fun aPageWaitsForAFreePlayerAndGetsTheOneGivenBack() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val pool = PlayerPool(1, null, DefaultPreloadManager.Builder(context, ShortsPreloadControl()))
        var first: ShortPlayerItem? = null
        var second: ShortPlayerItem? = null

        pool.requestPlayer(0, null) { first = it }
        pool.requestPlayer(1, null) { second = it }
        assertNull(second)

        pool.releasePlayer(0, first)
        // Idling the main looper lets any handover scheduled on it run before the assertions.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500))

        assertSame(first!!.player, second!!.player)
        assertEquals(1, second!!.token)
        // Frees the pool's players so none outlive the test.
        pool.releaseAllPlayers()
    }
}
