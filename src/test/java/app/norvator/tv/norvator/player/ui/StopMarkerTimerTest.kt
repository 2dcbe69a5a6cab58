package app.norvator.tv.norvator.player.ui

import android.os.Looper
import androidx.media3.common.Player
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class StopMarkerTimerTest {

    /** Five minutes of play send the stop marker to the stand-in; closing the player sends the position it stopped at. */
    @Test
    fun theStopMarkerGoesOutOnTheTimerAndAtStop() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val screen = Robolectric.buildActivity(PlayerActivity::class.java, d.playIntent("film-harbour")).setup()
            val player = d.follow(screen.get()) as PlayerActivity
            val markers = d.server.accounts.find("viewer@example.com")!!.markers
            // Each time the stream is ready again (after buffering) the five minutes start over.
            repeat(40) { if (markers.isEmpty()) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(30)); d.idle(player); Thread.sleep(100) } }
            assertTrue(markers["film-harbour"]!!.let { it.position > 0 && !it.finished })

            // Back a minute in: the timer's loop may have played the film into its last three minutes, where the marker is sent as finished.
            player.playerController.player!!.seekTo(60_000)
            d.idle(player)
            // Read before the player is let go (released, it reports -1).
            screen.pause()
            val stoppedAt = player.playerController.progress
            screen.stop().destroy()
            repeat(50) { if (markers["film-harbour"]?.position != stoppedAt) { shadowOf(Looper.getMainLooper()).idle(); Thread.sleep(100) } }
            assertEquals(stoppedAt, markers["film-harbour"]!!.position)
        } finally {
            d.stop()
        }
    }

    /** A seek from a minute in back to its first half-minute stores the position sought as the film's stop marker. */
    @Test
    fun aSeekBackStoresThePositionSought() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val player = d.play("film-harbour")
            val exo = player.playerController.player!!
            repeat(30) { if (exo.playbackState != Player.STATE_READY) d.step(player) }
            d.idle(player)
            player.playerController.setLoadingProgress(60_000)
            repeat(30) { if (exo.playbackState != Player.STATE_READY) d.step(player) }
            d.idle(player)
            player.playerController.setLoadingProgress(20_000)
            val marker = ExApplication.dependencies.getAppPreferences().getLocalTvapiStopMarker()!!
            assertEquals("film-harbour" to 20_000L, marker.assetId to marker.stopMarker.position)
        } finally {
            d.stop()
        }
    }
}
