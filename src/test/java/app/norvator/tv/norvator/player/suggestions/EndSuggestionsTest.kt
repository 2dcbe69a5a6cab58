package app.norvator.tv.norvator.player.suggestions

import android.view.View
import androidx.media3.common.Player
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EndSuggestionsTest {

    /** Near the end of a film with no next episode the player shows the TV API's suggestions: other films. */
    @Test
    fun suggestionsShowNearTheEnd() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("film-glacier")
            val exo = player.playerController.player!!
            exo.pause()
            exo.seekTo(exo.duration - 12_000)
            repeat(100) { if (exo.playbackState != Player.STATE_READY) { d.idle(player); Thread.sleep(50) } }
            val view = player.findViewById<View>(R.id.view_suggestions)!!
            repeat(20) { if ("Harbour Lights" !in d.texts(player)) d.step(player) }
            assertTrue(view.isShown && "Harbour Lights" in d.texts(player))
        } finally {
            d.stop()
        }
    }
}
