package app.norvator.tv.norvator.player.binge_watching

import android.view.View
import android.widget.ProgressBar
import androidx.media3.common.Player
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class BingeWatchTest {

    /**
     * Near the end of an episode the next-episode card shows the stand-in's next episode, its button's bar full and still
     * (the TV API's cue counts down over ten seconds), and the episode plays when this one ends.
     */
    @Test
    fun theNextEpisodePlaysAtTheEnd() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val player = playNearTheEnd(d, "series-station-s1e1")
            val exo = player.playerController.player!!
            val card = player.findViewById<View>(R.id.view_bingewatching)!!
            repeat(20) { if (!card.isShown) d.step(player) }
            assertTrue(card.isShown && "S1:E2 (50 min)" in d.texts(player))
            val bar = card.findViewById<ProgressBar>(R.id.ProgressButton_progress)!!
            assertEquals(bar.max, bar.progress)
            exo.play()
            fun playing() = player.playerController.player?.currentMediaItem?.localConfiguration?.uri?.lastPathSegment
            repeat(30) { if (playing() != "series-station-s1e2.wav") d.step(player) }
            assertEquals("series-station-s1e2.wav", playing())
        } finally {
            d.stop()
        }
    }

    companion object {
        /** From the start, the asset's player held twelve seconds before its end, paused and ready. */
        fun playNearTheEnd(d: AppDriver, id: String): PlayerActivity {
            d.start()
            val player = d.play(id)
            val exo = player.playerController.player!!
            exo.pause()
            exo.seekTo(exo.duration - 12_000)
            repeat(100) { if (exo.playbackState != Player.STATE_READY) { d.idle(player); Thread.sleep(50) } }
            return player
        }
    }
}
