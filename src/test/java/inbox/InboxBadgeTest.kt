/*
 * Checks where the unopened-message count appears in three layouts. It shows on the settings
 * page's inbox row, on the fifth bottom-navigation item when the server turns on the inbox tab,
 * and on that same item when it turns on the more menu. Each test adds one message to
 * ZenvotoHelper's list after boot and before opening a screen. The helpers find the tabs and the
 * row tagged badge, and open the first listed message.
 */
package inbox

import android.app.Activity
import android.widget.TextView
import androidx.recyclerview.widget.RecyclerView
import app.inbox.ZenvotoMessage
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.tvapi.settings.view.SettingsItemView
import app.settings.SettingsPageTest
import app.zenvoto.ZenvotoHelper
import com.google.android.material.bottomnavigation.BottomNavigationView
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class InboxBadgeTest {

    /** From the start the settings inbox row counts the unopened message; once it is opened the badge goes. */
    @Test
    fun theInboxBadgeCountsUnopenedMessages() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            (ExApplication.component.zenvoto() as ZenvotoHelper).messages +=
                ZenvotoMessage("m1", "New films this week", "Six films join the library.", null, 1_700_000_000L, emptyList())
            val main = SettingsPageTest.openSettings(d)
            assertEquals("1", badge(main))
            assertTrue((0 until 5).all { tabs(main).getBadge(it) == null }) // no tab holds the inbox
            inboxRow(main).performClick()
            openMessage(d, main)
            // Settings is opened again after reading the message, and its badge must then be
            // hidden or absent.
            assertEquals(null, badge(SettingsPageTest.openSettings(d)))
        } finally {
            d.stop()
        }
    }

    /** With the inbox a tab of the bottom navigation, the tab shows the count from the start; opening the message hides it. */
    @Test
    fun theInboxTabShowsTheCount() {
        val d = AppDriver(TvApiStandIn().apply { inboxTabEnabled = true }).boot("viewer@example.com")
        try {
            (ExApplication.component.zenvoto() as ZenvotoHelper).messages +=
                ZenvotoMessage("m1", "New films this week", "Six films join the library.", null, 1_700_000_000L, emptyList())
            val main = d.start()!!
            // Reads each of the five items' visible badge number, with null for no badge or a
            // hidden one. Only index 4 shows 1.
            assertEquals(listOf(null, null, null, null, 1), (0 until 5).map { i -> tabs(main).getBadge(i)?.takeIf { it.isVisible }?.number })
            // Uses 4 as the inbox item's id, the same number as its index in the badge checks.
            tabs(main).selectedItemId = 4
            openMessage(d, main)
            // Once the message is opened, the badge object stays on the item but is hidden, so
            // getBadge(4) is non-null.
            assertEquals(false, tabs(main).getBadge(4)!!.isVisible)
        } finally {
            d.stop()
        }
    }

    /** With the inbox in the more menu's middle, the more item (the member icon) shows the count from the start. */
    @Test
    fun theMoreItemShowsTheCount() {
        val d = AppDriver(TvApiStandIn().apply { moreMenuEnabled = true }).boot("viewer@example.com")
        try {
            (ExApplication.component.zenvoto() as ZenvotoHelper).messages +=
                ZenvotoMessage("m1", "New films this week", "Six films join the library.", null, 1_700_000_000L, emptyList())
            val main = d.start()!!
            assertEquals(listOf(null, null, null, null, 1), (0 until 5).map { i -> tabs(main).getBadge(i)?.takeIf { it.isVisible }?.number })
        } finally {
            d.stop()
        }
    }

    /**
     * Follows, clicks the first row of the single InboxFragment's message list, then follows again
     * so the message's details open.
     */
    private fun openMessage(d: AppDriver, main: Activity) {
        d.follow(main)
        AppDriver.fragments(main).filterIsInstance<InboxFragment>().single().requireView().findViewById<RecyclerView>(com.example.tvlive.R.id.messagesList).getChildAt(0).performClick()
        d.follow(main)
    }

    private fun tabs(main: Activity) = main.findViewById<BottomNavigationView>(R.id.bottom_navigation)

    /**
     * The inbox row is found by its view tag badge inside the settings fragment's view.
     */
    private fun inboxRow(main: Activity) = SettingsPageTest.settingsOf(main)!!.requireView().findViewWithTag<SettingsItemView>("badge")

    /**
     * Gives the badge text only while the summary view is shown, else null, so a hidden badge
     * reads as null.
     */
    private fun badge(main: Activity) =
        inboxRow(main).findViewById<TextView>(com.example.tvlive.R.id.badgeSummary).takeIf { it.isShown }?.text?.toString()
}
