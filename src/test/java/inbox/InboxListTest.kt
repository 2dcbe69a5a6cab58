package inbox

import androidx.fragment.app.FragmentActivity
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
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
            val main = SettingsPageTest.openSettings(d)
            val menu = SettingsPageTest.settingsOf(main)!!.requireView().findViewById<android.view.ViewGroup>(com.example.tvlive.R.id.menu_container)
            (0 until menu.childCount).map { menu.getChildAt(it) }.first { it.id == android.view.View.NO_ID }.performClick()
            d.follow(main)
            val fragments = (main as FragmentActivity).supportFragmentManager.fragments.flatMap { listOf(it) + it.childFragmentManager.fragments }
            assertTrue(fragments.toString(), fragments.any { it is InboxFragment && it.isVisible })
            assertTrue("sg.ui.inbox.empty" in d.texts(main)) // no messages for a new account
        } finally {
            d.stop()
        }
    }
}
