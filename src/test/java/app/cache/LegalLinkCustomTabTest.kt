/*
 * Checks that the first legal link on the settings page opens the terms URL as a custom tab.
 * Robolectric is made to answer a bind to the browser package's custom tabs service, so a session
 * can connect. An EXTRA_SESSION on the started intent shows the tab was built with that session.
 */
package app.cache

import android.content.ComponentName
import android.content.Intent
import android.os.Binder
import android.widget.LinearLayout
import androidx.browser.customtabs.CustomTabsIntent
import androidx.browser.customtabs.CustomTabsService
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class LegalLinkCustomTabTest {

    /** The settings page's terms link opens the terms page in the browser's custom tab. */
    @Test
    fun theTermsLinkOpensACustomTab() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            // The device's browser offers the custom tabs service.
            shadowOf(d.app).setComponentNameAndServiceForBindServiceForIntent(
                Intent(CustomTabsService.ACTION_CUSTOM_TABS_CONNECTION).setPackage("com.android.chrome"),
                ComponentName("com.android.chrome", "CustomTabsService"), Binder())
            val main = SettingsPageTest.openSettings(d)
            val links = SettingsPageTest.settingsOf(main)!!.requireView().findViewById<LinearLayout>(R.id.legal_links)
            // The terms link is the first child of the legal links layout, so reordering the links
            // changes which page opens.
            links.getChildAt(0).performClick()
            d.idle(main)
            val tab = shadowOf(main).nextStartedActivity
            assertEquals("https://tv.example/terms", tab.dataString)
            assertTrue(tab.hasExtra(CustomTabsIntent.EXTRA_SESSION))
        } finally {
            d.stop()
        }
    }
}
