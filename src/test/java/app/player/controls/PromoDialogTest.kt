package app.player.controls

import android.os.Looper
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PromoDialogTest {

    /**
     * The viewer's offer ends after the app has read the entitlements: the film's play answer is refused
     * with code 952 (not in the offers), and the player shows the promo dialog, whose close leaves the player.
     */
    @Test
    fun aFilmOutsideTheOffersShowsThePromoDialog() {
        val d = AppDriver()
        d.server.grantOffers("viewer@example.com", "premium")
        d.boot("viewer@example.com")
        try {
            d.start()
            d.server.accounts.find("viewer@example.com")!!.offers.clear()
            val player = d.start(d.playIntent("film-verdict"))!!
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val dialog = ShadowDialog.getLatestDialog()!!
            assertTrue(dialog.findViewById<TextView>(R.id.tv_desc).text.startsWith("This is not part of your subscription."))
            val close = dialog.findViewById<TextView>(R.id.btn_secondary)
            assertEquals("Close", close.text.toString())
            close.performClick()
            assertTrue(player.isFinishing)
        } finally {
            d.stop()
        }
    }
}
