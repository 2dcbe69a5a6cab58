package app.norvator.tv.norvator.player.ui

import android.view.View
import androidx.media3.common.Player
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowChoreographer

@RunWith(RobolectricTestRunner::class)
class SkipCreditsTest {

    /** In the end credits of the play answer's timeline the player offers to skip them, which goes to the credits' end. */
    @Test
    fun theSkipButtonLeavesTheCredits() {
        val d = AppDriver().boot("viewer@example.com")
        // Frames wait for the clock, so the button's ten-second loader does not run out at once.
        ShadowChoreographer.setPaused(true)
        try {
            d.start()
            val player = d.play("film-kitchen")
            val exo = player.playerController.player!!
            exo.pause()
            exo.seekTo(1_745_000)
            repeat(100) { if (exo.playbackState != Player.STATE_READY) { d.idle(player); Thread.sleep(50) } }
            val skip = player.findViewById<View>(R.id.skip)!!
            repeat(30) { if (!skip.isShown) d.step(player) }
            assertTrue(skip.isShown && "Skip credits" in d.texts(player))
            skip.performClick()
            d.idle(player)
            assertTrue(exo.currentPosition >= 1_799_000)
        } finally {
            d.stop()
        }
    }
}
