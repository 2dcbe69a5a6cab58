package app.norvator.tv.norvator.player.ui

import android.view.View
import android.widget.CheckBox
import app.debug.DebugMenuTest
import app.deeplink.createPlayerIntent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.player.PlayerStartingPoint
import app.norvator.tv.norvator.model.tvapi.ShortAsset
import app.norvator.tv.norvator.model.tvapi.data
import app.ui.common.StatsAdapter
import com.example.tvlive.R
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class StatsOverlayTest {

    /** The debug menu's player debug mode, set to standard, lays the player's stats over the stream: the player and the manifest it plays. */
    @Test
    fun theStatsOverlayShowsTheStream() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val (main, menu) = DebugMenuTest.openDebugMenu(d)
            menu.findViewById<View>(R.id.player_debug_mode)!!.performClick()
            d.idle(main)
            ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.standardCheck)!!.performClick()
            val film = runBlocking { ExApplication.component.provideFeatureFlags().getAsset("film-harbour").data } as ShortAsset
            val player = d.start(d.app.createPlayerIntent(film, startingPoint = PlayerStartingPoint.MANUAL)) as PlayerActivity
            val texts = d.texts(player)
            val url = texts.getOrNull(texts.indexOf("Manifest Url") + 1)
            assertTrue("Player name" in texts && url!!.endsWith("film-harbour.wav"))
        } finally {
            StatsAdapter.setVariant(null)
            d.stop()
        }
    }
}
