/*
 * Checks that a film opened while a cast session is already connected goes to the receiver instead
 * of playing locally. The first player is finished once the session starts, and the film is then
 * launched in a new player. Two seconds of looper time let the load happen, and the new player
 * must then be finishing.
 */
package app.cast2

import android.os.Looper
import app.norvator.tv.norvator.AppDriver
import com.google.android.gms.cast.framework.CastContext
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastConnectedFirstTest {

    /** With a cast session already connected, a film opened in the player goes to the receiver and the player closes. */
    @Test
    fun aFilmOpenedWhileConnectedIsCast() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            CastMenuTest.playAndChooseReceiver(d, "Living Room TV").finish()
            d.follow(main)
            val player = d.launch(d.playIntent("film-kitchen"))!!
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            d.follow(player)
            assertTrue(player.isFinishing)
            assertEquals("film-kitchen", CastContext.getSharedInstance(d.app).sessionManager.currentCastSession?.remoteMediaClient?.mediaInfo?.contentId)
        } finally {
            d.stop()
        }
    }
}
