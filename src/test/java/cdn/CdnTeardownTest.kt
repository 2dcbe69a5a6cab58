/*
 * Checks a SmartLib playback: with smartLibEnabled on the server, PlayerActivity plays the film's
 * media URI. Destroying the player makes the server record exactly one teardown, for that film.
 */
package cdn

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.player.ui.PlayerActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CdnTeardownTest {

    /** With SmartLib on, a film plays through a SmartLib CDN session; closing the player calls the play answer's CDN teardown URL once. */
    @Test
    fun closingThePlayerTearsDownTheCdnSession() {
        val d = AppDriver()
        d.server.smartLibEnabled = true
        d.boot("viewer@example.com")
        try {
            d.start()
            val screen = Robolectric.buildActivity(PlayerActivity::class.java, d.playIntent("film-harbour")).setup()
            val player = d.follow(screen.get()) as PlayerActivity
            assertEquals("film-harbour.wav", player.playerController.player?.currentMediaItem?.localConfiguration?.uri?.lastPathSegment)
            assertEquals(emptyList<String>(), d.server.teardowns)
            screen.pause().stop().destroy()
            // Polls up to 50 times, 100 ms apart (about five seconds), idling the player between
            // sleeps until a teardown is recorded. This bounds the wait without a fixed delay.
            repeat(50) { if (d.server.teardowns.isEmpty()) { d.idle(player); Thread.sleep(100) } }
            assertEquals(listOf("film-harbour"), d.server.teardowns)
        } finally {
            d.stop()
        }
    }
}
