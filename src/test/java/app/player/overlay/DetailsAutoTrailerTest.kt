package app.player.overlay

import app.cast2.PlayServicesPresent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class DetailsAutoTrailerTest {

    /**
     * Signed in on a device with Play services (casting possible, as the header asks), the details header of a film with a
     * trailer prepares its player with the trailer's stream after the delay (provision gives none) and plays it in place.
     */
    @Test
    fun theHeaderPlaysTheTrailerInPlace() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-harbour") as TvApiDetailsActivity
            val player = film.viewModel.player
            assertEquals("film-harbour.wav", player.currentMediaItem?.localConfiguration?.uri?.lastPathSegment)
            assertTrue(player.playWhenReady)
        } finally {
            d.stop()
        }
    }

    /** The details header of a film without a trailer takes the loading dialog it showed away again once past the trailer's delay. */
    @Test
    fun noTrailerLeavesNoLoadingDialogShowing() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-glacier")
            d.step(film)
            assertFalse(ShadowDialog.getLatestDialog().isShowing)
        } finally {
            d.stop()
        }
    }
}
