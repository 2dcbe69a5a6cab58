/*
 * Drives the inbox reached from the settings page. It covers the empty state for a new account, a
 * listed message opening its details, and the details' pin and delete buttons changing the
 * message's tags in ZenvotoHelper. openInbox and openDetails chain the navigation, each calling
 * follow after a click before the next step inspects the screen.
 */
package inbox

import android.app.Activity
import androidx.recyclerview.widget.RecyclerView
import app.cache.hasDeletedTag
import app.cache.hasPinnedTag
import app.inbox.ZenvotoMessage
import app.inbox.message.InboxDetailsFragment
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.settings.SettingsPageTest
import app.zenvoto.ZenvotoHelper
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class InboxListTest {

    /** The inbox row of the settings page opens the inbox list (empty for a new account). */
    @Test
    fun theSettingsInboxRowOpensTheInbox() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openInbox(d)
            // The fragment list is the failure message, so a failed check shows what was on
            // screen.
            assertTrue(AppDriver.fragments(main).toString(), AppDriver.fragments(main).any { it is InboxFragment && it.isVisible })
            assertTrue("No messages" in d.texts(main)) // no messages for a new account
        } finally {
            d.stop()
        }
    }

    /** A message in the marketing SDK's inbox is listed; selecting it opens its details. */
    @Test
    fun aMessageIsListedAndOpens() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            (ExApplication.component.zenvoto() as ZenvotoHelper).messages +=
                ZenvotoMessage("m1", "New films this week", "Six films join the library.", null, 1_700_000_000L, emptyList())
            val main = openInbox(d)
            val list = AppDriver.fragments(main).filterIsInstance<InboxFragment>().single().requireView().findViewById<RecyclerView>(com.example.tvlive.R.id.messagesList)
            // The title must be shown and the empty-state text gone, so the list shows the message
            // rather than its empty view.
            assertTrue(d.texts(main).toString(), "New films this week" in d.texts(main) && "No messages" !in d.texts(main))
            // getChildAt(0) is the first laid-out row, here the only message.
            list.getChildAt(0).performClick()
            d.follow(main)
            assertTrue(AppDriver.fragments(main).toString(), AppDriver.fragments(main).any { it is InboxDetailsFragment && it.isVisible })
            assertTrue(d.texts(main).toString(), d.texts(main).containsAll(listOf("New films this week", "Six films join the library.")))
        } finally {
            d.stop()
        }
    }

    /** The pin button of a pinned message's details unpins it. */
    @Test
    fun thePinButtonUnpinsAPinnedMessage() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val zenvoto = ExApplication.component.zenvoto() as ZenvotoHelper
            // The message starts tagged pinned, so clicking pin_label must remove that tag.
            zenvoto.messages += ZenvotoMessage("m1", "New films this week", "Six films join the library.", null, 1_700_000_000L, listOf("pinned"))
            val main = openDetails(d)
            main.findViewById<android.view.View>(com.example.tvlive.R.id.pin_label).performClick()
            d.idle(main)
            // single() also checks the message stays in the list; only its tag changes.
            assertFalse(zenvoto.messages.single().hasPinnedTag())
        } finally {
            d.stop()
        }
    }

    /** The delete button of a message's details deletes it. */
    @Test
    fun theDeleteButtonDeletesTheMessage() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val zenvoto = ExApplication.component.zenvoto() as ZenvotoHelper
            zenvoto.messages += ZenvotoMessage("m1", "New films this week", "Six films join the library.", null, 1_700_000_000L, emptyList())
            val main = openDetails(d)
            main.findViewById<android.view.View>(com.example.tvlive.R.id.delete_label).performClick()
            d.idle(main)
            // Deleting adds a deleted tag instead of dropping the message from the list; single()
            // fails if it was removed.
            assertTrue(zenvoto.messages.single().hasDeletedTag())
        } finally {
            d.stop()
        }
    }

    /**
     * Opens the inbox, clicks the first message row and follows, so InboxDetailsFragment shows
     * before the caller clicks its buttons.
     */
    private fun openDetails(d: AppDriver): Activity {
        val main = openInbox(d)
        AppDriver.fragments(main).filterIsInstance<InboxFragment>().single().requireView().findViewById<RecyclerView>(com.example.tvlive.R.id.messagesList).getChildAt(0).performClick()
        d.follow(main)
        return main
    }

    private fun openInbox(d: AppDriver): Activity {
        val main = SettingsPageTest.openSettings(d)
        val menu = SettingsPageTest.settingsOf(main)!!.requireView().findViewById<android.view.ViewGroup>(com.example.tvlive.R.id.menu_container)
        (0 until menu.childCount).map { menu.getChildAt(it) }.first { it.id == android.view.View.NO_ID }.performClick()
        d.follow(main)
        return main
    }
}
