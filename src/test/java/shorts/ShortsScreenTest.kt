/*
 * Boots with shorts enabled in TvApiStandIn, so the start lands on the shorts feed. It then reads
 * the first page of the feed's ViewPager2 for its title and player.
 */
package shorts

import android.widget.TextView
import androidx.media3.ui.PlayerView
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class ShortsScreenTest {

    /** With the shorts feed as the navigation's start component, the main screen opens it first: the first short's page shows its title and player. */
    @Test
    fun theStartOpensTheShortsFeedOnItsFirstShort() {
        val driver = AppDriver(TvApiStandIn().apply { shortsEnabled = true }).boot("viewer@example.com")
        try {
            val main = driver.start()!!
            val pager = main.findViewById<ViewPager2>(R.id.viewPager)
            // ViewPager2's first child is its internal RecyclerView. The holder at position 0
            // gives the first page's item view.
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(0)!!.itemView
            assertEquals("Harbour Lights in a minute", page.findViewById<TextView>(R.id.shorts_ad_container).text.toString())
            val view = page.findViewById<PlayerView>(R.id.shorts_bottom_bar)
            val end = System.currentTimeMillis() + 10_000
            // The player is attached later. The test polls for up to 10 s of wall time, idling the
            // main screen between 100 ms sleeps, and then lets assertNotNull report a miss.
            while (view.player == null && System.currentTimeMillis() < end) { driver.idle(main); Thread.sleep(100) }
            assertNotNull(view.player)
        } finally {
            driver.stop()
        }
    }
}
