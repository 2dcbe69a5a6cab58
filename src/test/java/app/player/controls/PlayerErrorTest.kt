/*
 * For a signed-in account, sets the server's stream limit to zero after the app has started, then
 * opens the player for a film. After one second of main-looper time, the latest dialog must show
 * the playback error title and the server's message with its code.
 */
package app.player.controls

import android.os.Looper
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import java.time.Duration
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class PlayerErrorTest {

    /** The stand-in refuses a stream over the account's limit; the player shows that error in PlayerErrorHandler's dialog. */
    @Test
    fun aRefusedStreamShowsItsError() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            d.server.streamLimit = 0
            d.start(d.playIntent("film-harbour"))
            // Runs the queued main-thread work over 1 s of the looper's clock, so the refused play
            // answer reaches the dialog.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
            val dialog = ShadowDialog.getLatestDialog()!!
            assertEquals("Playback error", dialog.findViewById<TextView>(androidx.appcompat.R.id.alertTitle)!!.text.toString())
            assertEquals("Too many screens are watching at once (A999)", dialog.findViewById<TextView>(android.R.id.message)!!.text.toString())
        } finally {
            d.stop()
        }
    }
}
