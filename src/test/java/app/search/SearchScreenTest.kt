/*
 * Boots the app signed in and opens the search screen from a SingleComponentContract intent built
 * around a search NavComponent. It types Harbour into the search field and, once the driver has
 * followed the resulting work, expects Harbour Lights among the screen's texts. The driver is
 * stopped in finally, so a failed assertion still tears it down.
 */
package app.search

import android.widget.EditText
import app.nav.contract.SingleComponentContract
import app.nav.contract.SingleComponentContractData
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.components.NavComponent
import app.norvator.tv.norvator.model.tvapi.components.SearchComponent
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class SearchScreenTest {

    /** Signed in, the search screen opened from the main screen finds "Harbour": the stand-in's film title is shown. */
    @Test
    fun searchingHarbourShowsTheFilmsTitle() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            // The main screen is started first because it is the context the contract's intent is
            // created from.
            val main = driver.start()!!
            val search = NavComponent("search", "Search", null, null, SearchComponent("search"))
            val screen = driver.start(SingleComponentContract().createIntent(main, SingleComponentContractData(search)))!!
            screen.findViewById<EditText>(R.id.et_search).setText("Harbour")
            driver.follow(screen)
            val texts = driver.texts(screen)
            assertTrue(texts.toString(), texts.contains("Harbour Lights"))
        } finally {
            driver.stop()
        }
    }
}
