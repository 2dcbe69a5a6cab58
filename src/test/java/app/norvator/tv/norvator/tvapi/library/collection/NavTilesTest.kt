/*
 * Opens the Films page by selecting bottom tab 3 and walks every adapter position of the discovery
 * list, scrolling each one into view. For every shown row whose title starts with Explore, it
 * records the visible texts of the row's first tile. The titles must arrive in a fixed order and
 * every tile must read Series by genre. The test then scrolls back to the Explore in tiles row,
 * clicks its first tile and checks the collection tabs of the screen that follows.
 */
package app.norvator.tv.norvator.tvapi.library.collection

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import com.google.android.material.bottomnavigation.BottomNavigationView
import com.google.android.material.tabs.TabLayout
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class NavTilesTest {

    /** The Films page's navigation rows (4:3, 16:9, 3:4 and 27:40 by image type) each show the nav tile "Series by genre"; a tile opens the series collection. */
    @Test
    fun theFilmsPagesNavigationTilesOpenTheirPage() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 3
            d.follow(main)
            // Collects the texts of shown TextViews depth first; a ViewGroup contributes its
            // children's texts, and any other view contributes none.
            fun View.texts(): List<String> = if (this is TextView && isShown) listOf(text.toString())
                else (this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).texts() } }.orEmpty()
            val rows = main.findViewById<RecyclerView>(R.id.rv_discovery_rows)
            /** The navigation rows shown, by title. */
            fun shown() = (0 until rows.childCount).map { rows.getChildAt(it) }.filterIsInstance<DiscoveryRowView>()
                .associateBy { it.findViewById<TextView>(ViewIds.discoveryRowTitle).text.toString() }.filterKeys { it.startsWith("Explore") }
            // Returns the first laid-out child of the row's inner list, or null when none is laid
            // out; the first pass then records an empty list for that row.
            fun View.tile(): View? = findViewById<RecyclerView>(ViewIds.discoveryRowRecycler).getChildAt(0)
            // LinkedHashMap keeps titles in the order first seen, which the key assertion checks;
            // a later read of the same row replaces its earlier tile texts.
            val tiles = LinkedHashMap<String, List<String>>()
            // Stays at -1 until the Explore in tiles row is seen, and is read only after both
            // passes.
            var at = -1
            // A first pass binds each row (its tiles load), a second one finds them loaded.
            repeat(2) { pass ->
                if (pass == 1) d.follow(main)
                for (i in 0 until rows.adapter!!.itemCount) {
                    rows.scrollToPosition(i); d.idle(main)
                    shown().forEach { (title, row) ->
                        tiles[title] = row.tile()?.texts().orEmpty()
                        if (title == "Explore in tiles") at = rows.getChildAdapterPosition(row)
                    }
                }
            }
            assertEquals(listOf("Explore", "Explore in tiles", "Explore in posters", "Explore in titled posters"), tiles.keys.toList())
            assertEquals(List(4) { listOf("Series by genre") }, tiles.values.toList())
            // If the Explore in tiles row was never seen, at is still -1 here, and getValue below
            // throws because the row is missing.
            rows.scrollToPosition(at); d.idle(main)
            shown().getValue("Explore in tiles").tile()!!.performClick()
            val tabs = d.follow(main).findViewById<TabLayout>(R.id.collectionTabs)
            assertEquals(listOf("Documentary", "Drama"), (0 until tabs.tabCount).map { tabs.getTabAt(it)!!.text.toString() })
        } finally {
            d.stop()
        }
    }
}
