package app.norvator.tv.norvator.login.login_types.sso

import android.net.Uri
import android.view.View
import android.view.ViewGroup
import android.webkit.WebView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import com.example.tvlive.R
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class SsoWebSignInTest {

    /**
     * Depth-first search returning the first WebView at or under v, or null if there is none.
     */
    private fun webView(v: View): WebView? =
        v as? WebView ?: (v as? ViewGroup)?.let { g -> (0 until g.childCount).firstNotNullOfOrNull { webView(g.getChildAt(it)) } }

    /** The SMS screen's other sign-in opens the operator's web page (under its title and back button); its redirect to the app with a code signs in. */
    @Test
    fun theWebSignInsRedirectWithACodeSignsIn() {
        val d = AppDriver()
        d.server.smsLoginEnabled = true
        d.boot()
        try {
            val welcome = d.start()!!
            welcome.findViewById<View>(R.id.btn_auth).performClick()
            val sms = d.follow(welcome)
            sms.findViewById<View>(R.id.textview_alternate_login).performClick()
            val sso = d.follow(sms)
            assertEquals(SSOLoginActivity::class.java, sso.javaClass)
            val translator = ExApplication.component.translations()
            assertTrue(d.texts(sso).contains(translator.translate("sg.ui.signin.sso")))
            // takeIf yields null for a hidden icon, so the assertion also fails when the back
            // button is not shown.
            assertEquals(translator.translate("sg.ui.action.back"), sso.findViewById<View>(R.id.toolbarIcon).takeIf { it.isShown }?.contentDescription)
            val web = webView(sso.window.decorView)!!
            val page = Uri.parse(shadowOf(web).lastLoadedUrl)
            // The state is sent back unchanged from the loaded URL, so it matches the state the
            // screen put there.
            val redirect = "${page.getQueryParameter("redirect_uri")}?code=${d.server.webCode("viewer@example.com")}&state=${page.getQueryParameter("state")}"
            // Calling shouldOverrideUrlLoading directly delivers the redirect as a navigation the
            // page started. The client is the one the SSO screen set on this WebView.
            shadowOf(web).webViewClient.shouldOverrideUrlLoading(web, redirect)
            assertEquals(MembersActivity::class.java, d.follow(sso).javaClass)
        } finally {
            d.stop()
        }
    }
}
