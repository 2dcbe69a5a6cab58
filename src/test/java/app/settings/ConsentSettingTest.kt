package app.settings

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.config.AppPreferences2
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import com.google.android.material.switchmaterial.SwitchMaterial
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentSettingTest {

    /** Settings' consent row opens the consents; switching analytics on stores the answer on the account and in the app. */
    @Test
    fun theConsentRowSwitchesAConsent() {
        val d = AppDriver()
        d.server.consentEnabled = true
        d.server.accounts.find("viewer@example.com")!!.settings.addProperty("consent.analytics", false)
        d.boot("viewer@example.com")
        try {
            val main = SettingsPageTest.openSettings(d)
            SettingsPageTest.settingsOf(main)!!.consentItemView()!!.performClick()
            val configure = d.follow(main)
            assertEquals(GdprConfigureActivity::class.java, configure.javaClass)
            clickable(configure.window.decorView, "sg.ui.consent.analytics")!!.performClick()
            d.follow(configure)
            val toggle = configure.findViewById<SwitchMaterial>(com.example.tvlive.R.id.settingToggle)
            assertTrue(d.texts(configure).toString(), !toggle.isChecked)
            toggle.performClick()
            d.follow(configure)
            assertEquals(true, d.server.accounts.find("viewer@example.com")!!.settings.get("consent.analytics")?.asBoolean)
            assertTrue(AppPreferences2(d.app, AppConfig()).hasConsentBeenGiven)
            assertTrue(toggle.isChecked)
        } finally {
            d.stop()
        }
    }

    private fun clickable(v: View, text: String): View? =
        if (v is TextView && v.text.toString() == text) generateSequence(v as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it), text) } }
}
