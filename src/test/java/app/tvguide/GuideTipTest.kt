package app.tvguide

import android.app.Activity
import android.view.View
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class GuideTipTest {

    /** The first start's guide shows the favourite channels tip; once it is acknowledged (OK), the next start's guide doesn't. */
    @Test
    fun theGuideTipShowsOnceUntilAcknowledged() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val first = openGuide(d)
            assertTrue(d.texts(first).toString(), "Mark your favourite channels to find them first." in d.texts(first))
            first.findViewById<View>(R.id.showcase_ok_button).performClick()
            val second = openGuide(d)
            assertFalse("Mark your favourite channels to find them first." in d.texts(second))
        } finally {
            d.stop()
        }
    }

    /** Back while the first start's guide shows the tip goes to the home page, without the tip (its target left with the guide). */
    @Test
    fun backWhileTheGuideTipShowsGoesHomeWithoutTheTip() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openGuide(d)
            assertTrue("Mark your favourite channels to find them first." in d.texts(main))
            @Suppress("DEPRECATION")
            main.onBackPressed()
            d.follow(main)
            assertTrue(d.texts(main).toString(), "On now" in d.texts(main))
            assertFalse("Mark your favourite channels to find them first." in d.texts(main))
        } finally {
            d.stop()
        }
    }

    private fun openGuide(d: AppDriver): Activity {
        val main = d.start()!!
        main.findViewById<BottomNavigationView>(R.id.bottom_navigation).selectedItemId = 2
        return d.follow(main)
    }
}
