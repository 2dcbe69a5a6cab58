/*
 * Checks that the library's folder filter picks the grid's content: choosing "Films" shows the
 * films of its first row, and choosing Comedy in the second-level filter swaps them for Comedy's.
 * The companion's pick taps a shown toolbar filter and then the option with the given label, found
 * by a recursive view search. LibraryTabTest reuses pick.
 */
package app.library

import android.app.Activity
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.TopComponentToolbar
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class LibraryFolderTest {

    /** The library's folder "Films" chosen in the tab's filter: its grid shows its first row's films (Drama); its second-level filter's Comedy shows Comedy's. */
    @Test
    fun aLibraryFolderShowsTheFilmsOfTheRowChosen() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            // Item id 4 selects the library tab, as in the other library tests.
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 4
            d.follow(main)
            fun pick(filter: (TopComponentToolbar) -> TextView, label: String) = pick(d, main, filter, label)
            pick({ it.filterTextView }, "Films")
            // The assertion checks both sides: the Drama films are present and the comedy is
            // absent, so the grid shows just the chosen row.
            assertTrue(d.texts(main).toString(), d.texts(main).containsAll(listOf("Harbour Lights", "The Verdict Room")) && "Too Many Cooks" !in d.texts(main))
            pick({ it.secondFilterTextView }, "Comedy")
            assertTrue(d.texts(main).toString(), d.texts(main).containsAll(listOf("Too Many Cooks", "Robots on Holiday")) && "Harbour Lights" !in d.texts(main))
        } finally {
            d.stop()
        }
    }

    companion object {
        /**
         * The search is depth-first and checks the view itself before its children in order. It
         * returns the first match, or null when neither this view nor any descendant matches.
         */
        private fun View.find(p: (View) -> Boolean): View? = if (p(this)) this
            else (this as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { g.getChildAt(it).find(p) } }

        /** Chooses [label] in the shown toolbar's [filter] (its first or second-level filter). */
        fun pick(d: AppDriver, main: Activity, filter: (TopComponentToolbar) -> TextView, label: String) {
            // The first shown toolbar is used. The cast fails if no shown toolbar exists.
            d.tap(filter(main.window.decorView.find { it is TopComponentToolbar && it.isShown } as TopComponentToolbar))
            // The option is the first shown TextView whose text equals the label exactly and that
            // has a click listener, which skips plain labels with the same text.
            d.tap(main.window.decorView.find { it is TextView && it.isShown && it.text == label && it.hasOnClickListeners() }!!)
            // The driver follows the main activity so that the filtered content loads before the
            // caller checks texts.
            d.follow(main)
        }
    }
}
