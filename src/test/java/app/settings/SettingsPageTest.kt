package app.settings

import android.content.Intent
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
            assertTrue(texts.toString(), texts.containsAll(listOf("Inbox", "App settings terms title", "App settings legal title")))
        } finally {
            d.stop()
        }
    }

    companion object {
        /** Starts the app and opens the main screen on the settings page. */
        fun openSettings(d: AppDriver): android.app.Activity {
            d.start()
            return d.start(Intent(d.app, TVApiMainActivity::class.java).putExtra("component_type", ComponentType.MORE))!!
        }

        fun settingsOf(main: android.app.Activity): SettingsFragment? =
            AppDriver.fragments(main).filterIsInstance<SettingsFragment>().firstOrNull()
    }
}
