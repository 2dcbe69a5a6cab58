package app.rows

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.TopTabsTest.Companion.all
import app.norvator.tv.norvator.tvapi.TopTabsTest.Companion.openFilmsTopTab
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class RowTypesTest {

    /**
     * The Films tab's top tab "Our picks" opens a page of each row type: its title view (title,
     * description) with the image wall under the description (header and card titles), the Ranking rows (rank and
     * title, portrait and landscape), a Text row, a Text row with more, a FullPoster row and shorts.
     */
    @Test
    fun thePicksPageShowsARowOfEachType() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openFilmsTopTab(d, "Our picks")
            val rows = main.window.decorView.all().first { it.id == R.id.rv_discovery_rows && it.isShown } as RecyclerView
            fun View.texts(): List<String> = all().filter { it.isShown && it is TextView && !it.text.isNullOrBlank() }.map { (it as TextView).text.toString() }
            val expected = listOf(
                listOf("Our picks", "Hand-picked films and series for every taste.", "Editors' choice", "Wall of fame", "Harbour Lights", "Station Nine"),
                listOf("Top films", "1", "Harbour Lights", "2", "Too Many Cooks"),
                listOf("Top series", "1", "The Garden Year"),
                listOf("Glacier", "Summit"),
                listOf("Film of the week", "Harbour Lights"),
                listOf("Play now", "Glacier"),
                listOf("Shorts", "Harbour Lights in a minute"),
            )
            assertEquals(expected.size, rows.adapter!!.itemCount)
            // Each row is bound once on the way down (its assets load), then read.
            expected.indices.forEach { rows.scrollToPosition(it); d.idle(main) }
            d.follow(main)
            expected.forEachIndexed { i, texts ->
                rows.scrollToPosition(i)
                d.idle(main)
                val shown = rows.findViewHolderForAdapterPosition(i)!!.itemView.texts()
                assertTrue("row $i: $shown", shown.containsAll(texts))
            }
            rows.scrollToPosition(0)
            d.idle(main)
            val titleView = rows.findViewHolderForAdapterPosition(0)!!.itemView
            assertTrue(titleView.all().first { it is DiscoveryRowView2 }.top >= titleView.findViewById<View>(R.id.description).bottom)
        } finally {
            d.stop()
        }
    }

    /**
     * The Text row with more, reached while the call for its film is answered with a back-off:
     * the screen counts the wait down in the busy dialog, then the row shows the film.
     */
    @Test
    fun aTextRowWithMoreWaitsForItsFilmWithTheScreenLive() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openFilmsTopTab(d, "Our picks")
            val rows = main.window.decorView.all().first { it.id == R.id.rv_discovery_rows && it.isShown } as RecyclerView
            d.server.busy["assets/film-harbour"] = 8
            rows.scrollToPosition(4)
            d.follow(main, quietMs = 1_000)
            val dialog = ShadowDialog.getLatestDialog()
            assertEquals("The service is busy. Please wait.\n8", dialog.findViewById<TextView>(android.R.id.message).text.toString())
            d.follow(main, quietMs = 10_000)
            assertFalse(dialog.isShowing)
            rows.scrollToPosition(4)
            d.idle(main)
            assertTrue(rows.findViewHolderForAdapterPosition(4)!!.itemView.all().any { it.isShown && it is TextView && it.text == "Harbour Lights" })
        } finally {
            d.stop()
        }
    }
}
