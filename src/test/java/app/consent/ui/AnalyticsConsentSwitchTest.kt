/*
 * Boots the app with consent turned on at the server and walks the consent flow. The dialog's
 * "Configure" entry opens the consent overview, and its "Analytics" row shows a ConsentFragment
 * with a switch whose text must equal its toolbar title. The switch is then flipped twice, and
 * each answer is read back from the account's settings on the server. The two private helpers
 * search the view tree depth-first for a clickable label and for a switch.
 */
package app.consent.ui

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import com.google.android.material.switchmaterial.SwitchMaterial
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class AnalyticsConsentSwitchTest {

    /**
     * Finds the first TextView with exactly this text and returns the nearest view at or above it
     * that has a click listener, since the row rather than its label may take the click; first()
     * throws if none does.
     */
    private fun clickable(v: View, text: String): View? =
        if (v is TextView && v.text.toString() == text) generateSequence(v as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it), text) } }

    private fun switch(v: View): SwitchMaterial? = v as? SwitchMaterial
        ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { switch(g.getChildAt(it)) } }

    /** The consent overview's analytics row opens its switch under its title; switching it stores the answer in the account's settings, and switching back stores that. */
    @Test
    fun theAnalyticsSwitchStoresTheAnswerInTheAccountsSettings() {
        val d = AppDriver()
        // This is set before boot, so the consent dialog is the latest dialog once the app has
        // started.
        d.server.consentEnabled = true
        d.boot("viewer@example.com")
        try {
            val main = d.start()!!
            clickable(ShadowDialog.getLatestDialog().window!!.decorView, "Configure")!!.performClick()
            val configure = d.follow(main)
            clickable(configure.window.decorView, "Analytics")!!.performClick()
            d.follow(configure)
            val toggle = switch(configure.window.decorView)!!
            // The option's title, in its toolbar.
            val consent = AppDriver.fragments(configure).filterIsInstance<ConsentFragment>().single().requireView()
            val title = consent.findViewById<View>(com.example.tvlive.R.id.toolbar).findViewById<TextView>(com.example.tvlive.R.id.toolbar_title)
            assertTrue(title.isShown && title.text.isNotBlank() && title.text == toggle.text)
            val settings = d.server.accounts.find("viewer@example.com")!!.settings
            // The first answer flips the current state and the second restores it, so both values
            // are written and the switch ends as it began.
            for (answer in listOf(!toggle.isChecked, toggle.isChecked)) {
                toggle.performClick()
                d.follow(configure)
                assertEquals(answer, settings.get("consent.analytics")?.asBoolean)
                assertTrue(toggle.isEnabled && toggle.isChecked == answer)
            }
        } finally {
            d.stop()
        }
    }
}
