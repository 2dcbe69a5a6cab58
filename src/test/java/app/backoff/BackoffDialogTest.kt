/*
 * Checks the countdown shown when the server answers the session call with a back-off. The server
 * is told to answer busy with 8 before boot. The dialog's message shows the remaining seconds, and
 * time is advanced by idling the main looper's clock rather than waiting in real time.
 */
package app.backoff

import android.os.Looper
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class BackoffDialogTest {

    /** The server answers the start's session with a back-off: the app counts it down in a dialog, then calls again and goes on to the main screen. */
    @Test
    fun aBackOffAnswerIsCountedDownInADialogBeforeTheCallIsMadeAgain() {
        val d = AppDriver()
        d.server.busy["session"] = 8
        d.boot("viewer@example.com")
        try {
            val shown = d.start()!!
            val dialog = ShadowDialog.getLatestDialog()
            val message = dialog.findViewById<TextView>(android.R.id.message)
            assertEquals("The service is busy. Please wait.\n8", message.text.toString())
            // Three of the 8 seconds pass, so the message reads 5. Five more seconds reach zero,
            // after which the call is made again and the main screen follows.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals("The service is busy. Please wait.\n5", message.text.toString())
            assertTrue(dialog.isShowing)
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5))
            assertEquals(TVApiMainActivity::class.java, d.follow(shown).javaClass)
            assertFalse(dialog.isShowing)
        } finally {
            d.stop()
        }
    }
}
