/*
 * Reaches the films page in two ways, and in both cases recognises it by its row titles. First,
 * the main screen's bottom tab with id 3 is selected, and back must restore home's On now row.
 * Second, SingleComponentContract builds an intent around a films NavComponent, which must open
 * TVApiSingleComponentActivity.
 */
package app.norvator.tv.norvator.tvapi

import app.nav.contract.SingleComponentContract
import app.nav.contract.SingleComponentContractData
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.components.DiscoveryComponent
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.tvapi.tv.TVApiSingleComponentActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TabsTest {

    /**
     * The Films tab shows the films page's rows and back returns to home; the films page opened
     * as a single component (its launch contract) shows them on its own screen.
     */
    @Test
    fun aTabShowsItsPageBackReturnsHomeAndASingleComponentOpens() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val main = driver.start()!!
            val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            // The tab is chosen by item id 3, the id these tests use for Films; driver.follow then
            // lets the page load before its texts are read.
            navigation.selectedItemId = 3
            driver.follow(main)
            assertTrue(driver.texts(main).containsAll(listOf("All films", "Comedy")))
            @Suppress("DEPRECATION")
            main.onBackPressed()
            driver.follow(main)
            assertTrue(driver.texts(main).contains("On now"))

            // Only the id, the title and the DiscoveryComponent's page key, movies, are given; the
            // other arguments are null.
            val films = NavComponent("movies", "Films", null, null, DiscoveryComponent(null, "movies"))
            val single = driver.start(SingleComponentContract().createIntent(main, SingleComponentContractData(films)))!!
            assertEquals(TVApiSingleComponentActivity::class.java, single.javaClass)
            assertTrue(driver.texts(single).containsAll(listOf("All films", "Comedy")))
        } finally {
            driver.stop()
        }
    }
}
