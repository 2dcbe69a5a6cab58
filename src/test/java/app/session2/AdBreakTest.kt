package app.session2

import android.view.View
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class AdBreakTest {

    /**
     * With SmartLib on and an SSAI stream, the ad break that the session reports shows the ads container with its countdown
     * while the film is in it (the ten-second seek refused), and hides it with the ad views after.
     */
    @Test
    fun theAdBreakShowsItsCountdown() {
        val d = AppDriver()
        d.server.smartLibEnabled = true
        d.server.ssaiEnabled = true
        d.boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("film-harbour")
            val exo = player.playerController.player!!
            // Held a second into the ad break (5 s to 20 s of the stream).
            exo.pause()
            exo.seekTo(6_000)
            val ads = player.findViewById<View>(R.id.adsContainer)!!
            repeat(30) { if (!ads.isShown) d.step(player) }
            val counter = player.findViewById<TextView>(R.id.CircleProgressbarCounter_counter)!!
            assertTrue(ads.isShown && counter.isShown && counter.text.toString().toInt() in 1..15 && "Ad" in d.texts(player))
            player.findViewById<View>(R.id.player_controls_fwd).performClick()
            assertEquals(6_000, exo.currentPosition)
            exo.seekTo(21_000)
            repeat(30) { if (ads.isShown) d.step(player) }
            assertTrue(!ads.isShown && "Ad" !in d.texts(player))
        } finally {
            d.stop()
        }
    }
}
