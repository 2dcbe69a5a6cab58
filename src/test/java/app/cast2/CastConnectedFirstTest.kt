package app.cast2

import android.os.Looper
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import com.google.android.gms.cast.framework.CastContext
import java.time.Duration
import kotlinx.coroutines.runBlocking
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
            val film = runBlocking { ExApplication.component.provideFeatureFlags().getAsset("film-kitchen").data } as ShortAsset
            val player = d.launch(d.app.createPlayerIntent(film, startingPoint = PlayerStartingPoint.MANUAL))!!
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2))
            d.follow(player)
            assertTrue(player.isFinishing)
            assertEquals("film-kitchen", CastContext.getSharedInstance(d.app).sessionManager.currentCastSession?.remoteMediaClient?.mediaInfo?.contentId)
        } finally {
            d.stop()
        }
    }
}
