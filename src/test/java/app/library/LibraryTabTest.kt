package app.library

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryTabTest {

    /** The library tab shows its collection's rows: "My list" with the film the viewer keeps there. */
    @Test
    fun theLibraryTabShowsTheViewersList() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val film = driver.server.catalogue.films.first()
            driver.server.accounts.find("viewer@example.com")!!.favourites += film.get("id").asString
            val main = driver.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4
            driver.follow(main)
            val texts = driver.texts(main)
            assertTrue(texts.toString(), texts.containsAll(listOf("My list", film.get("title").asString)))
        } finally {
            driver.stop()
        }
    }

    /** A library row holding more than its grid shows ("Films and series") ends in the show-more tile; tapping it opens the row's whole collection. */
    @Test
    fun theShowMoreTileOpensTheWholeRow() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4
            d.follow(main)
            val found = ArrayList<View>()
            main.window.decorView.findViewsWithText(found, "Show more", View.FIND_VIEWS_WITH_TEXT)
            (found.single { it.isShown }.parent as View).performClick()
            d.follow(main)
            val grid = main.findViewById<RecyclerView>(R.id.rv_asset_collection)
            assertEquals(d.server.catalogue.vodIds().size, grid.adapter!!.itemCount)
        } finally {
            d.stop()
        }
    }
}
