/*
 * Checks two touch helpers under Robolectric: setOnDebouncedClickListener lets only the first of
 * two back-to-back clicks through, and TouchLongPressDetector fires its callback for a held touch
 * but not for a short tap.
 */
package ui.debounce

import android.view.MotionEvent
import android.view.View
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class DebounceTest {

    @Test
    fun aDoubleTapRunsTheClickOnce() {
        val view = View(ApplicationProvider.getApplicationContext())
        var clicks = 0
        view.setOnDebouncedClickListener { clicks++ }

        view.performClick()
        view.performClick()

        assertEquals(1, clicks)
    }

    @Test
    fun onlyAHeldTouchOpensTheDebugMenu() {
        var opened = 0
        val detector = TouchLongPressDetector { opened++ }

        detector.onTouch(MotionEvent.obtain(0L, 0L, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        detector.onTouch(MotionEvent.obtain(0L, 100L, MotionEvent.ACTION_UP, 10f, 10f, 0))
        detector.onTouch(MotionEvent.obtain(1_000L, 1_000L, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
        // This second touch is held 2 000 ms (down at 1 000, up at 3 000) and drifts 2 px by 1 px,
        // while the first lasted 100 ms, so only this one counts.
        detector.onTouch(MotionEvent.obtain(1_000L, 3_000L, MotionEvent.ACTION_UP, 12f, 11f, 0))

        assertEquals(1, opened)
    }
}
