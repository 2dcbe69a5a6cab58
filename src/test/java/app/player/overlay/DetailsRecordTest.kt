package app.player.overlay

import android.app.Activity
import android.view.View
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailsRecordTest {

    /** Signed in, the header's record button of a coming programme has the nPVR record it. */
    @Test
    fun theHeadersRecordButtonRecordsTheProgramme() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val (id, details, button) = openComingProgramme(d, R.id.recordings_item)
            assertTrue(button.isShown)
            button.performClick()
            d.follow(details)
            assertEquals(setOf(id), d.server.accounts.find("viewer@example.com")!!.recordings)
        } finally {
            d.stop()
        }
    }

    companion object {
        /**
         * Starts the app and opens the details of the programme an hour ahead on ch-news; returns its id, the screen and
         * the header's [buttonId], waited for until shown (the header binds after the start's quiet time).
         */
        fun openComingProgramme(d: AppDriver, buttonId: Int): Triple<String, Activity, View> {
            d.start()
            val catalogue = d.server.catalogue
            val programme = catalogue.programmeAt(catalogue.channel("ch-news")!!, System.currentTimeMillis() + 3_600_000)!!
            val details = d.details(programme.id, "guide")
            val end = System.currentTimeMillis() + 20_000
            while (details.findViewById<View>(buttonId)?.isShown != true && System.currentTimeMillis() < end) {
                Thread.sleep(100)
                d.idle(details)
            }
            return Triple(programme.id, details, details.findViewById(buttonId)!!)
        }
    }
}
