/*
 * Boots the app signed in and opens the main activity on the settings page through the companion
 * helpers, which other settings tests reuse. One test checks that the settings fragment exists and
 * that its texts include the menu and legal rows. The other goes from the developer details row to
 * the licences button. It expects a WebPageActivity whose first content child is a WebView showing
 * the bundled licences asset, with a visible toolbar icon and the translated back title.
 */
package app.settings

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.webpage.WebPageActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SettingsPageTest {

    /** Signed in, the main screen opened on settings shows the server's menu rows and the legal links. */
    @Test
    fun theSettingsPageShowsItsRowsAndLegalLinks() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openSettings(d)
            assertTrue(settingsOf(main) != null)
            val texts = d.texts(main)
            assertTrue(texts.toString(), texts.containsAll(listOf("Inbox", "Terms and conditions", "Privacy policy")))
        } finally {
            d.stop()
        }
    }

    /** The about page's licences button opens the licences page: its web page under the toolbar's title and back button. */
    @Test
    fun theAboutPageOpensTheLicences() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = openSettings(d)
            settingsOf(main)!!.developerDetailsItem()!!.performClick()
            d.follow(main)
            main.findViewById<View>(R.id.licencesButton)!!.performClick()
            // follow returns the activity now in front, which here is the one the licences button
            // started.
            val page = d.follow(main)
            assertEquals(WebPageActivity::class.java, page.javaClass)
            val web = page.findViewById<ViewGroup>(R.id.contentContainer).getChildAt(0) as WebView
            assertTrue(web.isShown && shadowOf(web).lastLoadedUrl == "file:///android_asset/licenses.html")
            // The title is looked up through the app's translator rather than written out, so the
            // check follows whatever text that key maps to.
            val title = ExApplication.component.translations().translate("sg.ui.account.error.btn.back")
            assertTrue(page.findViewById<View>(R.id.toolbarIcon).isShown && d.texts(page).contains(title))
        } finally {
            d.stop()
        }
    }

    companion object {
        /** Starts the app and opens the main screen on the settings page. */
        fun openSettings(d: AppDriver): android.app.Activity {
            d.start()
            // The component_type extra set to MORE makes the main activity open on the settings
            // page.
            return d.start(Intent(d.app, TVApiMainActivity::class.java).putExtra("component_type", ComponentType.MORE))!!
        }

        /**
         * Returns the first SettingsFragment among the activity's fragments, or null if none is
         * attached.
         */
        fun settingsOf(main: android.app.Activity): SettingsFragment? =
            AppDriver.fragments(main).filterIsInstance<SettingsFragment>().firstOrNull()
    }
}
