/*
 * Starts the app signed in and checks three things on the activity returned. It must be
 * TVApiMainActivity. Its bottom navigation must list five tabs by title in a fixed order. Its
 * texts must include the home rows' titles.
 */
package app.norvator.tv.norvator.tvapi

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MainScreenTest {

    /** Signed in, the start ends on the main screen: the stand-in's bottom tabs and the home tab's discovery rows. */
    @Test
    fun signedInTheStartShowsTheTabsAndTheHomeRows() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val activity = driver.start()!!
            assertEquals(TVApiMainActivity::class.java, activity.javaClass)
            val navigation = activity.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            assertTrue(navigation.isShown)
            // Titles are read by menu index, so the expected list checks the order of the tabs as
            // well as their names.
            val tabs = (0 until navigation.menu.size()).map { navigation.menu.getItem(it).title.toString() }
            assertEquals(listOf("Home", "Live TV", "Guide", "Films", "My library"), tabs)
            val texts = driver.texts(activity)
            // containsAll ignores order and any extra texts; on failure the message prints every
            // text found.
            assertTrue(texts.toString(), texts.containsAll(listOf("On now", "Channels", "Stand-in News")))
        } finally {
            driver.stop()
        }
    }
}
