/*
 * Opens the debug menu over the settings screen through openDebugMenu and checks two of its rows.
 * The cast id row must replace the menu with a new showing dialog. The environments row must lead
 * to a dialog that lists the stored environment. To reach the menu, the test long-presses the
 * developer details and enters the access code in an AlertDialog, and at each step it takes the
 * newest dialog from ShadowDialog.
 */
package app.debug

import android.app.Activity
import android.app.Dialog
import android.content.DialogInterface
import android.os.SystemClock
import android.view.MotionEvent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import android.widget.EditText
import androidx.appcompat.app.AlertDialog
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import com.example.tvlive.R
import config.AppConfig
import org.junit.Assert.assertNotSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class DebugMenuTest {

    /** A long press on the developer details, with the access code, opens the debug menu; its cast id row opens the cast id dialog. */
    @Test
    fun theDebugMenuOpensItsCastIdDialog() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val (main, menu) = openDebugMenu(d)
            menu.findViewById<android.view.View>(R.id.chromecast_id_chooser)!!.performClick()
            d.idle(main)
            val castId = ShadowDialog.getLatestDialog()
            // The new dialog must be showing and the menu must be dismissed.
            assertTrue(castId !== menu && castId.isShowing && !menu.isShowing)
        } finally {
            d.stop()
        }
    }

    /** With an environment override stored, the debug menu's environments row lists the TV API's environment, entry by entry. */
    @Test
    fun theDebugMenuListsTheEnvironment() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            // A platform override is stored before the menu opens, so the environments row has an
            // environment to list.
            AppPreferencesImpl(d.app, AppConfig()).platform = "st"
            val (main, menu) = openDebugMenu(d)
            menu.findViewById<View>(R.id.environments)!!.performClick()
            // The environments dialog may appear only after background work, so the app is stepped
            // for up to 20 s until the latest dialog is no longer the menu.
            val end = System.currentTimeMillis() + 20_000
            while (ShadowDialog.getLatestDialog() === menu && System.currentTimeMillis() < end) d.step(main)
            d.idle(main)
            // Collects the text of every shown TextView, depth-first, with each parent before its
            // children.
            fun texts(v: View): List<String> = listOfNotNull((v as? TextView)?.takeIf { it.isShown }?.text?.toString()) +
                ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { texts(g.getChildAt(it)) } } ?: emptyList())
            val entries = texts(ShadowDialog.getLatestDialog().window!!.decorView)
            assertTrue(entries.toString(), entries.containsAll(listOf("environment : standin", "node : stand-in-1")))
        } finally {
            d.stop()
        }
    }

    companion object {
        /** The settings screen and the debug menu over it, opened by a long press on the developer details with the access code. */
        fun openDebugMenu(d: AppDriver): Pair<Activity, Dialog> {
            val main = SettingsPageTest.openSettings(d)
            SettingsPageTest.settingsOf(main)!!.developerDetailsItem()!!.performClick()
            d.follow(main)
            val details = main.findViewById<android.view.View>(R.id.detailsScrollView)!!
            val t = SystemClock.uptimeMillis()
            // The down and up events hit the same point, and the up's event time is 2,000 ms after
            // the down, which the details view takes as a long press.
            details.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10f, 10f, 0))
            details.dispatchTouchEvent(MotionEvent.obtain(t, t + 2_000, MotionEvent.ACTION_UP, 10f, 10f, 0))
            val code = ShadowDialog.getLatestDialog() as AlertDialog
            code.findViewById<EditText>(R.id.et_name)!!.setText("<dev-access-code>")
            code.getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            d.idle(main)
            val menu = ShadowDialog.getLatestDialog()
            // A dialog other than the code prompt must now be the latest, which shows that the
            // code was accepted.
            assertNotSame(code, menu)
            return main to menu
        }
    }
}
