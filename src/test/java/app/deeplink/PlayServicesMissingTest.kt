/*
 * Opens a film's details screen and presses its cast button, then requires the latest dialog's
 * message to say that Google Play services are missing or out of date.
 */
package app.deeplink

import android.view.View
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayServicesMissingTest {

    /** On a device without Google Play services, the details' cast button says that casting needs them. */
    @Test
    fun theCastButtonTellsThatPlayServicesAreMissing() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-harbour")
            film.findViewById<View>(R.id.details_cast_button).performClick()
            d.follow(film)
            // The message is read from the newest dialog, so the cast press must be the last thing
            // to open one.
            assertEquals("Google Play services are missing or out of date on this device.", ShadowDialog.getLatestDialog().findViewById<TextView>(android.R.id.message).text.toString())
        } finally {
            d.stop()
        }
    }
}
