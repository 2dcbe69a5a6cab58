package app.session

import android.content.Intent
import android.net.Uri
import androidx.lifecycle.SavedStateHandle
import app.config.AppPreferencesImpl
import app.login2.AuthFormFragment
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.tvapi.members.MembersActivity
import config.AppConfig
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import okhttp3.Request
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class ZiggoOAuthTest {

    /**
     * On the welcome screen, the Ziggo button's part (the flavour shows it not): the state it stores
     * and the authorisation request it opens, on the sign-in form's view model as the app's
     * component builds it; then the browser's: the OAuth server answers with its redirect to the
     * app (code and state).
     */
    private fun authorise(d: AppDriver): String {
        d.start()
        val form = AuthFormFragment().also { ExApplication.component.inject(it) }.viewModelFactory.create(SavedStateHandle())
        val url = Uri.parse(runBlocking { form.getZiggoLoginItem() }!!.url).buildUpon()
            .appendQueryParameter("state", form.generateRandomToken()).build().toString()
        return OkHttpClient.Builder().followRedirects(false).build().newCall(Request.Builder().url(url).build()).execute()
            .use { it.header("Location")!! }
    }

    /** The redirect with the code and the stored state reaches the app, which exchanges the code at ZiggoLogin and signs in. */
    @Test
    fun theRedirectsCodeIsExchangedAndSignsIn() {
        val d = AppDriver()
        d.server.ziggoUser = "viewer@example.com"
        d.boot()
        try {
            var shown = d.start(Intent(Intent.ACTION_VIEW, Uri.parse(authorise(d))))!!
            // Under load the sign-in may outlast the driver's quiet time: wait for it.
            repeat(5) { if (shown !is MembersActivity) shown = d.follow(shown) }
            assertEquals(MembersActivity::class.java, shown.javaClass)
            assertTrue(AppPreferencesImpl(d.app, AppConfig()).isLoggedIn())
            assertTrue(d.server.ziggoCodes.isEmpty())
        } finally {
            d.stop()
        }
    }

    /** A redirect whose state is not the one stored is refused: its code is not exchanged. */
    @Test
    fun aRedirectWithAnotherStateIsRefused() {
        val d = AppDriver()
        d.server.ziggoUser = "viewer@example.com"
        d.boot()
        try {
            val redirect = authorise(d).replace(Regex("state=[^&]*"), "state=forged")
            d.start(Intent(Intent.ACTION_VIEW, Uri.parse(redirect)))
            val prefs = AppPreferencesImpl(d.app, AppConfig())
            // The app took the redirect (its stored state is used up) and did not sign in.
            assertNull(prefs.currentCSRF)
            assertFalse(prefs.isLoggedIn())
            assertEquals(1, d.server.ziggoCodes.size)
        } finally {
            d.stop()
        }
    }
}
