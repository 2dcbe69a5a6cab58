/*
 * Opens a film's details and clicks the view with id downloadButton, then expects one
 * ActionTypeBottomSheet among the fragments. The sheet's list is measured and laid out by hand so
 * its rows exist as children. The row titles are checked in order, and clicking the first, the
 * trailer, must lead to PlayerActivity.
 */
package app.player.overlay

import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.details.actions.ActionTypeBottomSheet
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.player.ui.PlayerActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DetailsActionSheetTest {

    /** Signed in, a film row's more button opens the action sheet with its actions; choosing the trailer plays it. */
    @Test
    fun theMoreButtonOpensTheActionSheetWhoseTrailerPlays() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.start()
            val film = d.details("film-harbour")
            film.findViewById<View>(R.id.downloadButton)!!.performClick()
            d.idle(film)
            // single fails if no sheet is attached or if more than one is.
            val sheet = (film as FragmentActivity).supportFragmentManager.fragments.filterIsInstance<ActionTypeBottomSheet>().single()
            val list = sheet.requireView().findViewById<RecyclerView>(R.id.actionsList)
            // Without a layout pass the RecyclerView has no child rows. A measure spec of 0 is
            // UNSPECIFIED, and 1000 × 2000 px leaves room for both rows.
            list.measure(0, 0); list.layout(0, 0, 1000, 2000)
            // childCount counts only the laid-out rows, so this is the set that has been bound.
            val rows = (0 until list.childCount).map { list.getChildAt(it) }
            assertEquals(listOf("Trailer", "Download"), rows.map { it.findViewById<TextView>(R.id.actionTitle).text.toString() })
            rows.first().performClick()
            assertTrue(d.follow(film) is PlayerActivity)
        } finally {
            d.stop()
        }
    }
}
