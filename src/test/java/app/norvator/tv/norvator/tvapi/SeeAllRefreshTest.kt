package app.norvator.tv.norvator.tvapi

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import app.assets.MyListEditTest
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SeeAllRefreshTest {

    /** Of two films in My list, the one removed in the screen that home's "all" button opens has left home's My list row on the way back. */
    @Test
    fun homeMyListRowDropsTheFilmRemovedInItsSingleScreen() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            driver.server.accounts.find("viewer@example.com")!!.favourites.addAll(driver.server.catalogue.films.take(2).map { it.get("id").asString })
            val main = driver.start()!!
            val items = { MyListEditTest.myList(driver, main).findViewById<RecyclerView>(R.id.assetsView).adapter!!.itemCount }
            assertEquals(2, items())
            MyListEditTest.myList(driver, main).findViewById<View>(ViewIds.discoveryRowSeeAll).performClick()
            val list = driver.follow(main)
            MyListEditTest.deleteFirst(driver, list)
            list.onBackPressed()
            assertEquals(main, driver.follow(list))
            assertEquals(1, items())
        } finally {
            driver.stop()
        }
    }
}
