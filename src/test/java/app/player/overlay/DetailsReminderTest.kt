package app.player.overlay

import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailsReminderTest {

    /** Signed in, the header's reminder button of a coming programme sets its reminder on the server, and a second tap removes it. */
    @Test
    fun theHeadersReminderButtonSetsAndRemovesTheReminder() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val (id, details, button) = DetailsRecordTest.openComingProgramme(d, R.id.reminder_item)
            val reminders = d.server.accounts.find("viewer@example.com")!!.reminders
            assertTrue(button.isShown)
            button.performClick()
            d.follow(details)
            assertEquals(setOf(id), reminders)
            button.performClick()
            d.follow(details)
            assertEquals(emptySet<String>(), reminders)
        } finally {
            d.stop()
        }
    }
}
