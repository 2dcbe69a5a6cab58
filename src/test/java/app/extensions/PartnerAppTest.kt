package app.extensions

import android.content.Intent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.data
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class PartnerAppTest {

    /** Play on a film that a partner's own app plays (deepLink, a media URL of no type the player takes): the player hands its link on and closes. */
    @Test
    fun playingAPartnersFilmHandsItsLinkOn() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.partnerFilms["film-harbour"] = "viaplay"
            d.start()
            // The play intent the app builds for the film; the player starts what it hands over, which the test takes.
            val player = d.launch(d.playIntent("film-harbour"))!!
            fun started() = (1..100).firstNotNullOfOrNull { d.idle(player); Thread.sleep(100); shadowOf(player).nextStartedActivity }
            val opened = generateSequence { started() }.firstOrNull { it.action == Intent.ACTION_VIEW }
            // The player looks the owner up (viaplay); with nothing here to open its store page, the partner's link goes to whatever opens it.
            assertEquals("https://viaplay.example/play/film-harbour", opened?.dataString)
        } finally {
            d.stop()
        }
    }
}
