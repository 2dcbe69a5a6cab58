package app.library

import android.content.Intent
import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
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

    /** Library rows in their image types, each chosen in the tab's filter: My list's film as a titled portrait, a recording as a tile; without recordings, the recordings page shows its empty state in place of its tabs. */
    @Test
    fun theLibraryRowsShowInTheirImageTypesAndTheEmptyRecordingsPage() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val c = d.server.catalogue
            val film = c.films.first()
            val programme = c.programmeAt(c.channels.first(), System.currentTimeMillis())!!
            val account = d.server.accounts.find("viewer@example.com")!!
            account.favourites += film.get("id").asString
            account.recordings += programme.id
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4
            d.follow(main)
            LibraryFolderTest.pick(d, main, { it.filterTextView }, "My list")
            assertTrue(d.texts(main).toString(), film.get("title").asString in d.texts(main) && c.films[1].get("title").asString !in d.texts(main))
            LibraryFolderTest.pick(d, main, { it.filterTextView }, "Recordings")
            assertTrue(d.texts(main).toString(), programme.item.get("title").asString in d.texts(main))
            account.recordings.clear()
            val page = d.start(Intent(d.app, TVApiMainActivity::class.java).putExtra("component_type", ComponentType.NPVR))!!
            assertTrue(d.texts(page).toString(), "Nothing here yet." in d.texts(page) && !page.findViewById<View>(R.id.collectionTabs).isShown)
        } finally {
            d.stop()
        }
    }
}
