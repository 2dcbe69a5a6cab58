/*
 * Turns on the player debug mode from the debug menu, plays a film and reads the overlay as a list
 * of texts in which each value follows its label.
 */
package app.norvator.tv.norvator.player.ui

import android.view.View
import android.widget.CheckBox
import app.debug.DebugMenuTest
import app.norvator.tv.norvator.AppDriver
import app.ui.common.StatsAdapter
import com.example.tvlive.R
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
            // The latest dialog is the one the debug mode click opened.
            ShadowDialog.getLatestDialog().findViewById<CheckBox>(R.id.standardCheck)!!.performClick()
            val player = d.play("film-harbour")
            val texts = d.texts(player)
            // The URL is the entry after its label; getOrNull gives null only when the label is
            // the last text.
            val url = texts.getOrNull(texts.indexOf("Manifest Url") + 1)
            assertTrue("Player name" in texts && url!!.endsWith("film-harbour.wav"))
        } finally {
            // setVariant is a static call, so the variant is reset in finally to keep the overlay
            // out of later tests.
            StatsAdapter.setVariant(null)
            d.stop()
        }
    }
}
