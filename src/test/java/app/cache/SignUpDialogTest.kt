/*
 * Checks the dialog offered when the viewer, from a film's details screen, plays a film their
 * account hasn't paid for.
 */
package app.cache

import android.view.View
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SignUpDialogTest {

    /** Playing a film the viewer hasn't paid for, from its details, offers the sign-up dialog (sign-up on the web here), which closes. */
    @Test
    fun playingAnUnpaidFilmOffersTheSignUp() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-verdict")
            // Tapping the poster asks to play. Following the details screen then runs the
            // resulting work until the dialog is the latest one shown.
            film.findViewById<View>(R.id.poster)!!.performClick()
            d.follow(film)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("Subscribe to watch this.", dialog.findViewById<TextView>(R.id.tv_title).text)
            assertEquals("Sign up on our website.", dialog.findViewById<TextView>(R.id.tv_desc).text)
            // The sign-up button is disabled here, as sign-up happens on the website.
            assertFalse(dialog.findViewById<View>(R.id.btn_signup).isEnabled)
            dialog.findViewById<View>(R.id.btn_close).performClick()
            assertFalse(dialog.isShowing)
        } finally {
            d.stop()
        }
    }
}
