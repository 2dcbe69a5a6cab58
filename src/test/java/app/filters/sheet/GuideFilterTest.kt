package app.filters.sheet

import android.view.View
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideFilterTest {

    /**
     * In the guide's filter sheet, tomorrow (from the day list) and the favourite channels make the
     * guide show tomorrow with only the favourite channel's programmes.
     */
    @Test
    fun theDayAndChannelFiltersChangeTheGuide() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            d.server.accounts.find("viewer@example.com")!!.favourites.add("ch-kids")
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 2
            d.follow(main)
            // The first start's favourite channels tip is acknowledged first.
            d.tap(main.findViewById<View>(R.id.showcase_ok_button))
            val found = ArrayList<View>()
            main.window.decorView.findViewsWithText(found, "Filters", View.FIND_VIEWS_WITH_TEXT)
            d.tap(found.first { it.isClickable })
            val filters = main.findViewById<RecyclerView>(R.id.filterRecyclerView)
            fun tap(position: Int) {
                filters.scrollToPosition(position)
                d.idle(main)
                d.tap(filters.findViewHolderForAdapterPosition(position)!!.itemView)
                d.idle(main)
            }
            tap(1) // the day header opens the days: yesterday, today, tomorrow
            tap(3)
            tap(4) // favourite channels, after the available channels
            d.tap(main.findViewById<TextView>(R.id.filterOkButton))
            d.follow(main)

            val guide = main.findViewById<RecyclerView>(R.id.recycler_view)
            assertEquals(1, guide.adapter!!.itemCount)
            val texts = d.texts(main)
            // The day buttons show only at a day's edge; the one back from tomorrow reads "Today".
            assertEquals("Today", main.findViewById<TextView>(R.id.previous_day_text).text.toString())
            assertTrue(texts.toString(), texts.any { it in setOf("Paper Boats", "Counting Stars", "The Busy Farm") })
        } finally {
            d.stop()
        }
    }
}
