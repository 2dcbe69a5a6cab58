package app.norvator.tv.norvator.player.ui

import android.view.View
import androidx.media3.common.Player
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.R

@RunWith(RobolectricTestRunner::class)
class TenSecondSeekTest {

    /** The controls' back and forward buttons move the film ten seconds each way. */
    @Test
    fun theSeekButtonsMoveTenSeconds() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val player = d.play("film-harbour")
            val exo = player.playerController.player!!
            // Each tap runs the looper as a user's would, and the audio clock runs on meanwhile: the film waits ready and
            // paused, so that only the buttons move it.
            repeat(100) { if (exo.playbackState != Player.STATE_READY) { d.idle(player); Thread.sleep(50) } }
            exo.pause()
            d.idle(player)
            d.tap(player.findViewById<View>(R.id.player_controls_fwd))
            val start = exo.currentPosition
            d.tap(player.findViewById<View>(R.id.player_controls_rwd))
            assertEquals(start - 10_000, exo.currentPosition)
            d.tap(player.findViewById<View>(R.id.player_controls_fwd))
            assertEquals(start, exo.currentPosition)
        } finally {
            d.stop()
        }
    }
}
