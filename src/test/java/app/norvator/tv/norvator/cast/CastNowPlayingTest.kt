package app.norvator.tv.norvator.cast

import android.widget.TextView
import app.cast2.PlayServicesPresent
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class CastNowPlayingTest {

    /** While a channel is cast, the cast sheet moves on to the next programme when the one on ends. */
    @Test
    fun theCastSheetMovesOnToTheNextProgrammeWhenTheOneOnEnds() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.grantOffers("viewer@example.com", "premium")
            // The app keeps the schedule by the clock's hour: the programme's end stays clear of the hour's turn.
            (3_600_000 - System.currentTimeMillis() % 3_600_000).takeIf { it < 60_000 }?.let { Thread.sleep(it + 1000) }
            // ch-movies' list starts again in 45 s: its last programme, Night Shift, is on until then.
            val ends = (System.currentTimeMillis() / 1000 + 45) * 1000
            d.server.catalogue.programmeEnds = ends
            val main = CastZapTest.castAndSwipe(d, "ch-movies", 0)
            val title = main.findViewById<TextView>(R.id.miniTitle)
            assertEquals("Night Shift", title.text.toString())
            Thread.sleep(maxOf(0, ends - System.currentTimeMillis()) + 1000)
            d.follow(main)
            assertEquals("The Long Road", title.text.toString())
        } finally {
            d.stop()
        }
    }
}
