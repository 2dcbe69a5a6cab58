/*
 * Boots with a server that enables the cast icon and with the play-services shadow in place, then
 * starts the main screen twice. On the first start the icon and its tip show, and the OK button
 * dismisses the tip. On the second start the tip must be gone, and a click opens the cast dialog.
 */
package app.norvator.tv.norvator.tvapi

import android.view.View
import app.cast2.PlayServicesPresent
import app.navbar.BaseActivity
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.model.tvapi.ComponentType
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [PlayServicesPresent::class])
class MainCastIconTest {

    /** With a receiver offered, the main screen shows the cast icon, the first start's tip points at it once, and a tap opens the device picker. */
    @Test
    fun theMainScreensCastIconShowsItsTipOnceAndOpensThePicker() {
        val d = AppDriver(TvApiStandIn().apply { castIconEnabled = true }).boot("viewer@example.com")
        try {
            val first = d.start()!!
            // The icon is found by its ComponentType.CAST tag, not by an id.
            assertTrue(first.window.decorView.findViewWithTag<View>(ComponentType.CAST).isShown)
            // The texts found are passed as the failure message, so a missing tip reports what was
            // on screen.
            assertTrue(d.texts(first).toString(), "Tap here to watch on a Chromecast." in d.texts(first))
            first.findViewById<View>(R.id.showcase_ok_button).performClick()
            val main = d.start()!!
            assertFalse("Tap here to watch on a Chromecast." in d.texts(main))
            (main.window.decorView.findViewWithTag<View>(ComponentType.CAST).parent as View).performClick()
            d.idle(main)
            assertTrue((main as BaseActivity).castDialog.isShowing)
        } finally {
            d.stop()
        }
    }
}
