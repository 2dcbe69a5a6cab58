package tv.norvator.commons

import android.os.Looper
import android.view.View
import android.widget.ProgressBar
import androidx.media3.common.Player
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.example.tvlive.R
import java.time.Duration
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class ProgressButtonTest {

    /** Near an episode's end, the next-episode button counted down by the TV API's cue (over ten seconds) shows its bar full and still. */
    @Test
    fun theNextEpisodeButtonShowsAFullBar() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val episode = runBlocking { ExApplication.component.provideFeatureFlags().getAsset("series-station-s1e1").data } as ShortAsset
            val player = d.start(d.app.createPlayerIntent(episode, startingPoint = PlayerStartingPoint.MANUAL)) as PlayerActivity
            val exo = player.playerController.player!!
            exo.pause()
            exo.seekTo(exo.duration - 8_000)
            repeat(100) { if (exo.playbackState != Player.STATE_READY) { d.idle(player); Thread.sleep(50) } }
            fun step() { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1)); d.idle(player); Thread.sleep(100) }
            val card = player.findViewById<View>(R.id.view_bingewatching)!!
            repeat(20) { if (!card.isShown) step() }
            val bar = card.findViewById<ProgressBar>(R.id.ProgressButton_progress)!!
            assertEquals(bar.max, bar.progress)
        } finally {
            d.stop()
        }
    }
}
