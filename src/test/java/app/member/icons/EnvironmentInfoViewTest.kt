/*
 * Boots the app with a stored user and turns on TV API debug mode. It then opens the settings page
 * and checks that the content root holds exactly one EnvironmentInfoView, and that the window's
 * visible texts include the TvApi line with the stored endpoint.
 */
package app.member.icons

import app.settings.SettingsPageTest
import android.view.View
import android.view.ViewGroup
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class EnvironmentInfoViewTest {

    /** In TV API debug mode the screens show one environment info view, naming the TV API endpoint. */
    @Test
    fun debugModeShowsTheEnvironmentInfo() {
        val d = AppDriver().boot("viewer@example.com")
        val prefs = AppPreferencesImpl(d.app, AppConfig())
        prefs.tvapiDebugMode = true
        try {
            val main = SettingsPageTest.openSettings(d)
            // Only direct children of the content view are searched, so an info view nested deeper
            // would not be counted.
            val infos = main.findViewById<ViewGroup>(android.R.id.content)!!.let { c -> (0 until c.childCount).map { c.getChildAt(it) } }
                .filterIsInstance<EnvironmentInfoView>()
            assertEquals(1, infos.size)
            // The failure message is the full list of visible texts, so a miss shows what was on
            // screen instead.
            assertTrue(d.texts(main).toString(), "TvApi: ${prefs.endpoint}" in d.texts(main))
        } finally {
            d.stop()
        }
    }
}
