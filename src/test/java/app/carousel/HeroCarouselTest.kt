/*
 * Checks the films page's hero carousel. Selecting the bottom navigation item with id 3 opens the
 * page, and the pager must hold six films. Tapping the image on the second page must start the
 * details screen.
 */
package app.carousel

import android.view.View
import androidx.recyclerview.widget.RecyclerView
import androidx.viewpager2.widget.ViewPager2
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class HeroCarouselTest {

    /** The films page opens with the hero carousel of the stand-in's films; swiped on, a tap opens the film shown. */
    @Test
    fun theHeroCarouselShowsItsFilmsAndOpensOne() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start()!!
            main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 3
            d.follow(main)
            val pager = main.findViewById<ViewPager2>(R.id.carouselPager)
            assertEquals(6, pager.adapter!!.itemCount)
            assertTrue("Harbour Lights" in d.texts(main))

            // Jumps to page 1 without animation, so idling once is enough to lay it out.
            pager.setCurrentItem(1, false)
            d.idle(main)
            // ViewPager2 keeps its pages in an inner RecyclerView at child 0, so the page view is
            // found there by adapter position.
            val page = (pager.getChildAt(0) as RecyclerView).findViewHolderForAdapterPosition(1)!!.itemView
            assertTrue("Too Many Cooks" in d.texts(main))
            page.findViewById<View>(R.id.image).performClick()
            d.idle(main)
            // peek leaves the started intent queued, and only its target class is checked.
            val started = shadowOf(main).peekNextStartedActivity()
            assertEquals(TvApiDetailsActivity::class.java.name, started?.component?.className)
        } finally {
            d.stop()
        }
    }
}
