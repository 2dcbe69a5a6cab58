package app.norvator.tv.norvator.player.suggestions

import android.view.View
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.player.binge_watching.BingeWatchTest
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
            val player = BingeWatchTest.playNearTheEnd(d, "film-glacier")
            val view = player.findViewById<View>(R.id.view_suggestions)!!
            repeat(20) { if ("Harbour Lights" !in d.texts(player)) d.step(player) }
            assertTrue(view.isShown && "Harbour Lights" in d.texts(player))
        } finally {
            d.stop()
        }
    }
}
