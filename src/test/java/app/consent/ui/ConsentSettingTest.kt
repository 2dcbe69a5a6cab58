package app.consent.ui

import android.content.Intent
import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import androidx.appcompat.widget.SwitchCompat
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.gdpr.GdprConfigureActivity
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.settings.SettingsPageTest
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ConsentSettingTest {

    /** The settings page's consent row opens the consents; switching analytics on is stored in the account's settings. */
    @Test
    fun theAnalyticsConsentIsSwitchedOn() {
        val d = AppDriver()
        d.server.consentEnabled = true
        d.boot("viewer@example.com")
        try {
            d.start()
            val main = d.start(Intent(d.app, TVApiMainActivity::class.java).putExtra("component_type", ComponentType.SETTINGS))!!
            SettingsPageTest.settingsOf(main)!!.consentItemView()!!.performClick()
            val gdpr = d.follow(main) as GdprConfigureActivity
            var row: View = views(gdpr.window.decorView).filterIsInstance<TextView>().firstOrNull { it.text.contains("nalytics") }
                ?: error(d.texts(gdpr).toString())
            while (!row.hasOnClickListeners()) row = row.parent as View
            row.performClick()
            d.idle(gdpr)
            val toggle = views(gdpr.window.decorView).filterIsInstance<SwitchCompat>().single { it.isShown }
            toggle.performClick()
            val settings = d.server.accounts.find("viewer@example.com")!!.settings
            repeat(300) { if (settings.get("consent.analytics") == null) { d.idle(gdpr); Thread.sleep(100) } } // the put follows a slow tracking call
            assertEquals(true, settings.get("consent.analytics")?.asBoolean)
        } finally {
            d.stop()
        }
    }

    private fun views(v: View): List<View> = listOf(v) + ((v as? ViewGroup)?.let { g -> (0 until g.childCount).flatMap { views(g.getChildAt(it)) } } ?: emptyList())
}
