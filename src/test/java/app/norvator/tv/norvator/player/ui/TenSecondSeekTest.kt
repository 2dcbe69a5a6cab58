package app.norvator.tv.norvator.player.ui

import android.view.View
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import resources.R

@RunWith(RobolectricTestRunner::class)
class TenSecondSeekTest {

    /** The controls' back and forward buttons move a playing film ten seconds each way. */
    @Test
    fun theSeekButtonsMoveTenSeconds() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val player = d.play("film-harbour")
            val exo = player.playerController.player!!
            player.findViewById<View>(R.id.player_controls_fwd).performClick()
            val start = exo.currentPosition
            player.findViewById<View>(R.id.player_controls_rwd).performClick()
            assertEquals(start - 10_000, exo.currentPosition)
            player.findViewById<View>(R.id.player_controls_fwd).performClick()
            assertEquals(start, exo.currentPosition)
        } finally {
            d.stop()
        }
    }
}
