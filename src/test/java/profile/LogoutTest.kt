/*
 * Signs the viewer in, opens the main screen on its MORE component, taps Settings' user row
 * through to the ProfileFragment's logout row, then confirms the AlertDialog. Before confirming,
 * the test checks that the server resolves the stored SSO token. Afterwards the same token must
 * resolve to nothing, preferences must hold none, and TvApiLoginActivity must show its auth
 * button. findViewsOf gathers the dialog's text views.
 */
package profile

import android.content.DialogInterface
import android.content.Intent
import android.view.View
import android.widget.TextView
import androidx.appcompat.app.AlertDialog
import app.config.AppPreferencesImpl
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.ComponentType
import app.norvator.tv.norvator.tvapi.TVApiMainActivity
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import app.settings.SettingsPageTest
import com.example.tvlive.R
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
class LogoutTest {

    /** The account page's logout row asks first; confirmed, the server ends the session, the SSO token goes and the welcome shows. */
    @Test
    fun theAccountsLogoutRowSignsOutAfterConfirming() {
        val d = AppDriver().boot("viewer@example.com")
        try {
            // A plain start runs the normal launch first. The main screen is then opened on MORE
            // through the component_type extra.
            d.start()
            val main = d.start(Intent(d.app, TVApiMainActivity::class.java).putExtra("component_type", ComponentType.MORE))!!
            d.tap(SettingsPageTest.settingsOf(main)!!.userRow()!!)
            d.follow(main)
            val all = AppDriver.fragments(main)
            // single() fails when zero or several ProfileFragments are attached, so the user row
            // must open exactly one.
            d.tap(all.filterIsInstance<ProfileFragment>().single().requireView().findViewById<View>(R.id.accountLogout))
            d.idle(main)
            val dialog = ShadowDialog.getLatestDialog() as AlertDialog
            // Only shown TextViews count, so hidden labels in the dialog layout cannot satisfy the
            // check.
            val texts = dialog.window!!.decorView.findViewsOf(TextView::class.java).filter { it.isShown }.map { it.text.toString() }
            assertTrue(texts.toString(), texts.containsAll(listOf("Log out", "Do you want to log out?", "Yes", "No")))
            // The token is read before confirming, because afterwards preferences return null and
            // the token could no longer be looked up.
            val sso = AppPreferencesImpl(d.app, AppConfig()).getSsoToken()
            assertNotNull(d.server.accounts.ofSsoBearer(sso))
            d.tap(dialog.getButton(DialogInterface.BUTTON_POSITIVE))
            val welcome = d.follow(main)
            assertEquals(TvApiLoginActivity::class.java, welcome.javaClass)
            assertTrue(d.texts(welcome).toString(), welcome.findViewById<View>(R.id.btn_auth)?.isShown == true)
            assertNull(d.server.accounts.ofSsoBearer(sso))
            assertNull(AppPreferencesImpl(d.app, AppConfig()).getSsoToken())
            // Push messages and tips wait for an enabled device: a signed-out one is not.
            assertFalse(AppPreferencesImpl(d.app, AppConfig()).isEnabledState())
        } finally {
            d.stop()
        }
    }

    /**
     * Depth-first collection. A ViewGroup contributes only its descendants and is never itself
     * returned, so only leaf views of type are found.
     */
    private fun <T : View> View.findViewsOf(type: Class<T>): List<T> =
        if (this is android.view.ViewGroup) (0 until childCount).flatMap { getChildAt(it).findViewsOf(type) }
        else listOfNotNull(type.takeIf { it.isInstance(this) }?.cast(this))
}
