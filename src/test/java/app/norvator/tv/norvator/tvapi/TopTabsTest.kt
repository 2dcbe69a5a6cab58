package app.norvator.tv.norvator.tvapi

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.navbar.TvApiFilterView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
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
