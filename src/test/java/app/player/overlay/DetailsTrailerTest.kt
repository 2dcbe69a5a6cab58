/*
 * Opens the details of a film the account has not paid for and taps the header's trailer button.
 * It expects PlayerActivity to open with the trailer stream, checked by the last path segment of
 * the current item's URI.
 */
package app.player.overlay

import android.view.View
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailsTrailerTest {

    /** Signed in, the header's trailer button of a film not paid for plays its trailer (the trailer request needs no entitlement). */
    @Test
    fun theHeadersTrailerButtonPlaysTheTrailer() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-verdict")
            val button = film.findViewById<View>(R.id.trailer_item)!!
            assertTrue(button.isShown)
            button.performClick()
            val player = d.follow(film) as PlayerActivity
            // A null anywhere in the chain gives a null uri, which fails the check below instead
            // of throwing.
            val uri = player.playerController.player?.currentMediaItem?.localConfiguration?.uri
            assertEquals("film-verdict.wav", uri?.lastPathSegment)
        } finally {
            d.stop()
        }
    }
}
