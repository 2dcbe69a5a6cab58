/*
 * Checks that a programme recorded from its details appears on the recordings page. The page is
 * opened directly as TVApiMainActivity with the NPVR component type. The test expects that page to
 * hold a LibraryCollectionFragment listing the programme's catalogue title.
 */
package app.library.collections

import android.content.Intent
import app.norvator.tv.norvator.AppDriver
import com.example.tvlive.R
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.player.overlay.DetailsRecordTest
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class RecordingsPageTest {

    /** A programme recorded from its details shows on the recordings page (the library's npvr component) that the navigation opens. */
    @Test
    fun theRecordingsPageListsTheRecordedProgramme() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            // DetailsRecordTest's helper opens a coming programme's details. It returns the
            // programme id, the details activity and the view for R.id.recordings_item.
            val (id, details, button) = DetailsRecordTest.openComingProgramme(d, R.id.recordings_item)
            button.performClick()
            d.follow(details)
            val main = d.start(Intent(d.app, TVApiMainActivity::class.java).putExtra("component_type", ComponentType.NPVR))!!
            val texts = d.texts(main)
            // The expected title is looked up in the server's catalogue by the recorded id, so the
            // assertion does not depend on any text the details screen shows.
            assertTrue(texts.toString(), AppDriver.fragments(main).any { it is LibraryCollectionFragment } && d.server.catalogue.programme(id)!!.item.get("title").asString in texts)
        } finally {
            d.stop()
        }
    }
}
