/*
 * Boots a signed-in driver, starts the first screen, clicks the first card of the first discovery
 * row, and checks the class of the next activity started.
 */
package app.norvator.tv.norvator.tvapi

import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HomeItemTest {

    /** On the home tab, the first item of the first discovery row opens its details. */
    @Test
    fun openingAHomeItemStartsItsDetails() {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val activity = driver.start()!!
            val rows = activity.findViewById<RecyclerView>(R.id.rv_discovery_rows)
            rows.getChildAt(0).findViewById<RecyclerView>(R.id.assetsView).getChildAt(0).performClick()
            driver.idle(activity)
            // peekNextStartedActivity only reads the intent Robolectric recorded, so nothing is
            // launched here; a null intent gives a null class name, and the assertion then fails
            // instead of throwing.
            val started = shadowOf(activity).peekNextStartedActivity()
            assertEquals(TvApiDetailsActivity::class.java.name, started?.component?.className)
        } finally {
            driver.stop()
        }
    }
}
