package app.norvator.tv.norvator.tvapi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.navbar.TvApiFilterView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class TopTabsTest {

    /** The Films tab shows its top component Series as a tab; Series tapped and chosen in the navigation picker the tab opens, the series page shows. */
    @Test
    fun theFilmsTabsSeriesTabOpensTheSeriesPage() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openFilmsTopTab(d, "Series")
            assertTrue(d.texts(main).toString(), d.texts(main).contains("The Garden Year"))
        } finally {
            d.stop()
        }
    }

    /** After the Films tab's top tab Our picks, the bottom bar's Home then Films shows the films page alone, not over home's page. */
    @Test
    fun homeThenFilmsAfterATopTabShowsTheFilmsPageAlone() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openFilmsTopTab(d, "Our picks")
            val navigation = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)
            d.tap(navigation.findViewById(0))
            d.follow(main)
            d.tap(navigation.findViewById(3))
            d.follow(main)
            assertEquals(1, main.findViewById<ViewGroup>(R.id.main_fragment_container).childCount)
        } finally {
            d.stop()
        }
    }

    companion object {
        fun View.all(): List<View> = listOf(this) + ((this as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { g.getChildAt(it).all() } } ?: emptyList())

        /** Starts on the Films tab, taps its top tab [name] and chooses it in the navigation picker that opens: the main screen, showing that page. */
        fun openFilmsTopTab(d: AppDriver, name: String): Activity {
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 3
            d.follow(main)
            fun tap(host: Class<*>) = main.window.decorView.all().first { it is TextView && it.isShown && it.text == name && it.hasOnClickListeners()
                && generateSequence(it.parent) { p -> p.parent }.any { p -> host.isInstance(p) } }.let(d::tap)
            tap(TopComponentToolbar::class.java)
            d.follow(main)
            tap(TvApiFilterView::class.java)
            d.follow(main)
            return main
        }
    }
}
