package app.http

import android.os.Looper
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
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
class CallBackoffTest {

    /** The server answers the home tab's rows call with a back-off: the app counts it down, calls again and shows the rows. */
    @Test
    fun aScreensCallAnsweredWithABackOffIsMadeAgainAfterTheWait() {
        val d = AppDriver()
        d.server.busy["discovery/home"] = 8
        d.boot("viewer@example.com")
        try {
            val main = d.start()!!
            val dialog = ShadowDialog.getLatestDialog()
            val message = dialog.findViewById<TextView>(android.R.id.message)
            assertEquals("The service is busy. Please wait.\n8", message.text.toString())
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3))
            assertEquals("The service is busy. Please wait.\n5", message.text.toString())
            // The app waits out the back-off on its call's thread, so the follow waits as long.
            d.follow(main, quietMs = 10_000)
            assertFalse(dialog.isShowing)
            assertTrue(d.texts(main).toString(), d.texts(main).containsAll(listOf("On now", "Stand-in News")))
        } finally {
            d.stop()
        }
    }
}
