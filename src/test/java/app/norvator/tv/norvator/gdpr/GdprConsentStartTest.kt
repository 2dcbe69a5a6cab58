package app.norvator.tv.norvator.gdpr

import android.view.View
import android.view.ViewGroup
import android.widget.TextView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class GdprConsentStartTest {

    /**
     * Returns the view that handles clicks for the first TextView whose text equals text exactly.
     * It walks up from the label to the nearest ancestor with a click listener, and first throws
     * if none has one. It returns null when no such label exists.
     */
    private fun clickable(v: View, text: String): View? =
        if (v is TextView && v.text.toString() == text) generateSequence(v as View) { it.parent as? View }.first { it.hasOnClickListeners() }
        else (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { clickable(g.getChildAt(it), text) } }

    /** Signed in with provision asking for consent, the start asks; configure opens the overview list, closing it goes back to the main screen. */
    @Test
    fun signedInWithConsentAskedTheStartAsksAndConfigureOpensTheOverview() {
        val d = AppDriver()
        d.server.consentEnabled = true
        d.boot("viewer@example.com")
        try {
            val main = d.start()!!
            val dialog = ShadowDialog.getLatestDialog()
            assertTrue(dialog.isShowing)
            clickable(dialog.window!!.decorView, "Configure")!!.performClick()
            val configure = d.follow(main)
            assertEquals(GdprConfigureActivity::class.java, configure.javaClass)
            assertTrue(d.texts(configure).contains("Analytics"))
            configure.onBackPressed()
            assertEquals(TVApiMainActivity::class.java, d.follow(configure).javaClass)
        } finally {
            d.stop()
        }
    }
}
