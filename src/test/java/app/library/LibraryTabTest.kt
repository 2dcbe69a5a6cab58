package app.library

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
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
}
