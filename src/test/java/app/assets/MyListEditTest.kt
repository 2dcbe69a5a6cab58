/*
 * Drives edit mode end to end in lists opened from home rows. An item is first seeded into the
 * test account, and the row is found by its title. Its all button then opens the list screen, and
 * deleteFirst runs edit, select, delete and confirm. Each test then checks the account's own
 * collection as well as the screen.
 */
package app.assets

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import com.google.gson.JsonObject
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class MyListEditTest {

    /** Home's "My list" opened by its all button: edit, select the film, delete, confirm; the film leaves the list and the account. */
    @Test
    fun editModeRemovesTheFilmFromMyList() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val film = driver.server.catalogue.films.first()
            // The film is added to the account before the app starts, so home's My list row
            // already holds it when first loaded.
            val favourites = driver.server.accounts.find("viewer@example.com")!!.favourites.apply { add(film.get("id").asString) }
            val main = driver.start()!!
            myList(driver, main).findViewById<View>(ViewIds.discoveryRowSeeAll).performClick()
            val list = driver.follow(main)
            assertTrue(driver.texts(list).contains(film.get("title").asString))
            deleteFirst(driver, list)
            assertFalse(driver.texts(list).contains(film.get("title").asString))
            assertTrue(favourites.isEmpty())
        } finally {
            driver.stop()
        }
    }

    /** A recording in a home row of recordings, deleted in the screen that its all button opens, leaves the account's recordings. */
    @Test
    fun editModeDeletesTheRecording() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val c = driver.server.catalogue
            // A row whose query is recordings is appended to the home page data before start, so
            // it becomes the last home row.
            c.data.getAsJsonObject("pages").getAsJsonObject("home").getAsJsonArray("rows").add(JsonObject().apply {
                addProperty("title", "Recordings"); addProperty("type", "Mixed"); addProperty("imageType", "po"); addProperty("query", "recordings")
            })
            // The recording is the programme airing now on the first channel, and the !! fails the
            // test if nothing is scheduled there.
            val recordings = driver.server.accounts.find("viewer@example.com")!!.recordings.apply { add(c.programmeAt(c.channels.first(), System.currentTimeMillis())!!.id) }
            val main = driver.start()!!
            val row = myList(driver, main, "Recordings")
            driver.follow(main) // the last row's assets (and its all button) arrive after the scroll
            row.findViewById<View>(ViewIds.discoveryRowSeeAll).performClick()
            deleteFirst(driver, driver.follow(main))
            // The set's contents are the failure message, showing which ids stayed.
            assertTrue(recordings.toString(), recordings.isEmpty())
        } finally {
            driver.stop()
        }
    }

    companion object {
        /**
         * Depth-first search that returns v itself if it matches. Otherwise it returns the first
         * match among its children in order, or null for a non-group view that fails p.
         */
        private fun find(v: View, p: (View) -> Boolean): View? =
            if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

        /** Home's "My list" row (or the row titled [title]), scrolled to. */
        fun myList(driver: AppDriver, main: Activity, title: String = "My list"): View {
            val rows = main.findViewById<RecyclerView>(R.id.rv_discovery_rows)
            var row: View? = null
            // Scrolls to each row in turn and idles, because the RecyclerView only creates views
            // near the visible range. The first matching row is kept even while later rows are
            // scrolled to.
            for (i in 0 until rows.adapter!!.itemCount) {
                rows.scrollToPosition(i); driver.idle(main)
                row = row ?: find(rows) { it is DiscoveryRowView && it.findViewById<TextView>(ViewIds.discoveryRowTitle).text == title }
            }
            // Throws NullPointerException if no row carries the title.
            return row!!
        }

        /** In the list's screen: edit, select the first item, delete, confirm. */
        fun deleteFirst(driver: AppDriver, list: Activity) {
            val toolbar = list.findViewById<TopComponentToolbar>(R.id.tv_api_toolbar)
            // The edit control is taken to be the first shown, clickable TextView in the toolbar,
            // so the toolbar's child order decides which view is tapped.
            find(toolbar) { it is TextView && it.isShown && it.hasOnClickListeners() }!!.performClick()
            list.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
            toolbar.toolbarDeleteButton!!.performClick()
            // Idles so the confirm dialog exists before it is looked up as the latest dialog.
            driver.idle(list)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            // Follows the list screen so work started by the confirmation finishes before the
            // caller checks texts or the account.
            driver.follow(list)
        }
    }
}
