package app.norvator.tv.norvator.player.ui

import android.view.View
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ExpertModeTest {

    /** The news channel's programmes carry the expert-mode query "now": the controls offer its button, which opens the expert page listing what is on the other channels. */
    @Test
    fun theExpertButtonListsTheQuerysProgrammes() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val player = d.play("ch-news")
            // The screen settles (the OSDs of its start hide the controls) before the viewer taps.
            d.step(player)
            val button = player.findViewById<View>(R.id.player_controls_expert_mode_button_container)
            assertTrue(button.isShown)
            button.performClick()
            d.follow(player)
            val catalogue = d.server.catalogue
            val onNow = catalogue.channels.map { catalogue.programmeAt(it, System.currentTimeMillis())!!.item.get("title").asString }
            val texts = d.texts(player)
            // The first is the programme playing (the player's title); the row's next cards are the other channels'.
            assertTrue(texts.toString(), texts.containsAll(onNow.subList(1, 3)))
        } finally {
            d.stop()
        }
    }
}
