package app.player.overlay

import android.content.Intent
import android.view.View
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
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
            d.start()
            val catalogue = d.server.catalogue
            val programme = catalogue.programmeAt(catalogue.channel("ch-news")!!, System.currentTimeMillis() + 3_600_000)!!
            val details = d.start(Intent(d.app, TvApiDetailsActivity::class.java).putExtra("key_short_asset_id", programme.id).putExtra("key_page_id", "guide"))!!
            val reminders = d.server.accounts.find("viewer@example.com")!!.reminders
            val button = details.findViewById<View>(R.id.reminder_item)!!
            assertTrue(button.isShown)
            button.performClick()
            d.follow(details)
            assertEquals(setOf(programme.id), reminders)
            button.performClick()
            d.follow(details)
            assertEquals(emptySet<String>(), reminders)
        } finally {
            d.stop()
        }
    }
}
