/*
 * Opens the developer information component in the main activity and checks two things. Its
 * version value must be shown with non-blank text. A drag upward must scroll its NestedScrollView.
 * The drag is sent to the root view as raw touch events, so it reaches the scroll view through
 * normal touch dispatch.
 */
package app.debug

import android.os.SystemClock
import android.view.MotionEvent
import android.widget.TextView
import androidx.core.widget.NestedScrollView
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.SingleComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DeveloperDetailsTest {

    /** Signed in, the developer details page shows the app's version. */
    @Test
    fun theDeveloperDetailsPageShowsTheVersion() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start() as TVApiMainActivity
            main.showSingleComponent(SingleComponentType.DEVELOPER_INFORMATION, null)
            d.follow(main)
            val version = main.findViewById<TextView>(ViewIds.versionValue)
            assertTrue(version.isShown && version.text.isNotBlank())
        } finally {
            d.stop()
        }
    }

    /** The developer details page, taller than the screen, scrolls down from its top when dragged up. */
    @Test
    fun aDragScrollsTheDeveloperDetailsPage() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = d.start() as TVApiMainActivity
            main.showSingleComponent(SingleComponentType.DEVELOPER_INFORMATION, null)
            d.follow(main)
            // The view starts at the top, so any positive scrollY afterwards comes from the drag.
            val scroll = main.findViewById<NestedScrollView>(ViewIds.detailsScrollView).apply { scrollTo(0, 0) }
            val at = IntArray(2).also { scroll.getLocationInWindow(it) }
            val time = SystemClock.uptimeMillis()
            // Sends six events, 20 ms apart, at the horizontal centre: a down at 90% of the
            // height, moves to 70, 50, 30 and 10%, and an up at 10%. The finger moves up by 80% of
            // the view's height.
            listOf(0.9f, 0.7f, 0.5f, 0.3f, 0.1f, 0.1f).forEachIndexed { i, f ->
                val action = when (i) { 0 -> MotionEvent.ACTION_DOWN; 5 -> MotionEvent.ACTION_UP; else -> MotionEvent.ACTION_MOVE }
                MotionEvent.obtain(time, time + 20L * i, action, at[0] + scroll.width / 2f, at[1] + scroll.height * f, 0)
                    .also { scroll.rootView.dispatchTouchEvent(it) }.recycle()
            }
            // The message gives the content height against the view's height, so a failed drag can
            // be told apart from content that fits.
            assertTrue("scrollY ${scroll.scrollY}, content ${scroll.getChildAt(0).height} in ${scroll.height}", scroll.scrollY > 0)
        } finally {
            d.stop()
        }
    }
}
