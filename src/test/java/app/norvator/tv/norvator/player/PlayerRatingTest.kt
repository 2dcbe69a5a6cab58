package app.norvator.tv.norvator.player

import android.text.Spanned
import android.widget.TextView
import app.member.icons.CenteredImageSpan
import app.norvator.tv.norvator.AppDriver
import commonres.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class PlayerRatingTest {

    /** Playing a film shows its age rating with its advisory categories over the player, as icons. */
    @Test
    fun aPlayingFilmShowsItsRatingIcons() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            // Rented earlier: the film is priced, so the stand-in plays it only with a rental.
            d.server.accounts.find("viewer@example.com")!!.rentals["film-summit"] = System.currentTimeMillis() + 3_600_000
            d.start()
            val pg = d.play("film-summit").findViewById<TextView>(R.id.pg_icons)
            val text = pg.text as Spanned
            // NL takes the Nicam icon path: the age icon, then one icon a category (Violence, Fear).
            assertEquals(3, text.getSpans(0, text.length, CenteredImageSpan::class.java).size)
        } finally {
            d.stop()
        }
    }
}
