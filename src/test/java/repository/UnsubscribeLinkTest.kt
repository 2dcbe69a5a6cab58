/*
 * With the server's account function turned off, navigates Settings' user row to the
 * AccountFragment and checks that its unsubscribe row is shown and labelled. Clicking the row must
 * start an ACTION_VIEW intent. Robolectric's activity shadow records started activities, so
 * nextStartedActivity reads it without the screen changing.
 */
package repository

import android.content.Intent
import android.view.View
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import profile.AccountFragment

@RunWith(RobolectricTestRunner::class)
class UnsubscribeLinkTest {

    /** Where the provider serves no Account function, the account page's unsubscribe row opens the operator's unsubscribe page. */
    @Test
    fun withoutTheAccountFunctionTheAccountPageLinksToTheOperatorsUnsubscribePage() {
        val d = AppDriver()
        // Set before boot, so the app sees the provider without the Account function from its
        // first requests.
        d.server.accountEnabled = false
        d.boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            SettingsPageTest.settingsOf(main)!!.userRow()!!.performClick()
            d.follow(main)
            val all = AppDriver.fragments(main)
            val page = all.filterIsInstance<AccountFragment>().single()
            val unsubscribe = page.requireView().findViewById<View>(R.id.unsubscribeItem)
            // isShown needs the row and every ancestor to be visible, not just the row's own
            // visibility.
            assertTrue(d.texts(main).toString(), unsubscribe.isShown && "Unsubscribe" in d.texts(main))
            unsubscribe.performClick()
            val opened = shadowOf(main).nextStartedActivity
            assertEquals(Intent.ACTION_VIEW, opened.action)
            assertEquals("https://tv.example/unsubscribe", opened.dataString)
        } finally {
            d.stop()
        }
    }
}
