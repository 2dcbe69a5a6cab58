/*
 * Opens the settings page's mobile-data row, picks low quality and flips the Wi-Fi-only switch.
 * Both choices are then read back through a fresh AppPreferencesImpl, so they must already be
 * stored and not just held in the screen.
 */
package app.di.flavor

import android.view.View
import androidx.appcompat.widget.SwitchCompat
import config.AppConfig
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import app.settings.SettingsPageTest
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class MobileDataSettingsTest {

    /** The settings page's mobile-data row: picking the lowest quality and Wi-Fi only are what the app then reads. */
    @Test
    fun qualityAndWifiOnlyAreStored() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            SettingsPageTest.settingsOf(main)!!.mobileDataItem()!!.performClick()
            d.follow(main)
            main.findViewById<View>(R.id.ll_low_quality)!!.performClick()
            // The switch inside the Wi-Fi-only row is clicked directly, not the row.
            main.findViewById<View>(R.id.wifi_only_checkbox)!!.findViewById<SwitchCompat>(R.id.switch_compat)!!.performClick()
            val prefs = AppPreferencesImpl(d.app, AppConfig())
            assertEquals(1000000, prefs.getMobileDataRestriction()) // the low quality of the flavour's list
            assertTrue(prefs.isBlockStreamViaCellular())
        } finally {
            d.stop()
        }
    }
}
