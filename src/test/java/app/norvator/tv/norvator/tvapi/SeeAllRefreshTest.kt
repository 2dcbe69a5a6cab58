package app.norvator.tv.norvator.tvapi

import android.app.Activity
import android.content.DialogInterface
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import androidx.recyclerview.widget.RecyclerView
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.discovery.DiscoveryRowView
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class SeeAllRefreshTest {

    private fun find(v: View, p: (View) -> Boolean): View? =
        if (p(v)) v else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { find(g.getChildAt(it), p) } }

    private fun myList(driver: AppDriver, main: Activity): View {
        val rows = main.findViewById<RecyclerView>(R.id.rv_discovery_rows)
        var row: View? = null
        for (i in 0 until rows.adapter!!.itemCount) {
            rows.scrollToPosition(i); driver.idle(main)
            row = row ?: find(rows) { it is DiscoveryRowView && it.findViewById<TextView>(ViewIds.discoveryRowTitle).text == "My list" }
        }
        return row!!
    }

    /** Of two films in My list, the one removed in the screen that home's "all" button opens has left home's My list row on the way back. */
    @Test
    fun homeMyListRowDropsTheFilmRemovedInItsSingleScreen() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            driver.server.accounts.find("viewer@example.com")!!.favourites.addAll(driver.server.catalogue.films.take(2).map { it.get("id").asString })
            val main = driver.start()!!
            val items = { myList(driver, main).findViewById<RecyclerView>(R.id.assetsView).adapter!!.itemCount }
            assertEquals(2, items())
            myList(driver, main).findViewById<View>(ViewIds.discoveryRowSeeAll).performClick()
            val list = driver.follow(main)
            val toolbar = list.findViewById<TopComponentToolbar>(R.id.tv_api_toolbar)
            find(toolbar) { it is TextView && it.isShown && it.hasOnClickListeners() }!!.performClick()
            list.findViewById<RecyclerView>(R.id.recycler_view).getChildAt(0).performClick()
            toolbar.toolbarDeleteButton!!.performClick()
            driver.idle(list)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            driver.follow(list)
            list.onBackPressed()
            assertEquals(main, driver.follow(list))
            assertEquals(1, items())
        } finally {
            driver.stop()
        }
    }
}
