package app.norvator.tv.norvator.player.ui

import android.view.View
import androidx.media3.common.Player
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import com.example.tvlive.R
import kotlinx.coroutines.runBlocking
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
            val film = runBlocking { ExApplication.component.provideFeatureFlags().getAsset("film-kitchen").data } as ShortAsset
            val player = d.start(d.app.createPlayerIntent(film, startingPoint = PlayerStartingPoint.MANUAL)) as PlayerActivity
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
