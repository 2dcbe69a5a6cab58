/*
 * Runs LoginService's two-step login against a TvApiStandIn server. firstLogin sends provisioning
 * data and returns a form with a ticket; proceedLogin sends that ticket with a username and
 * password. The service's dependencies are built from real preferences and config. The finished
 * login must have step done and an SSO token.
 */
package app.session

import android.content.Context
import androidx.test.core.app.ApplicationProvider
import app.api.AndroidDeviceInfo
import app.config.AppPreferencesImpl
import app.config.DPConfigModel
import app.login4.DeviceInfoProvider
import app.navbar.PlatformResolver
import app.norvator.tv.norvator.model.tvapi.data
import com.google.gson.Gson
import config.AppConfig
import kotlinx.coroutines.runBlocking
import okhttp3.OkHttpClient
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class LoginServiceTest {

    @Test
    fun theLoginFormAnsweredRightGivesAnSsoToken() = runBlocking {
        val server = TvApiStandIn()
        // Every endpoint URL below is built by appending a path directly to this returned base.
        val base = server.start()
        try {
            val context = ApplicationProvider.getApplicationContext<Context>()
            val config = AppConfig()
            val prefs = AppPreferencesImpl(context, config)
            val dpConfig = DPConfigModel(Any::class.java, 1, "1.0", Any::class.java, Any::class.java, false, "idx-", "dev-", "15")
            val devices = DeviceInfoProvider(prefs, dpConfig, AndroidDeviceInfo(prefs, config, context, "idx-", "dev-"),
                PlatformResolver("android", prefs), config, null)
            val service = LoginService(OkHttpClient(), Gson(), devices, prefs)

            // The first step opens a form (a ticket and its inputs); the answers give the SSO token.
            val form = service.firstLogin("${base}auth/login", "provision-data").data!!
            // The ticket from the first step links these answers to the form. The !! makes the
            // test fail at once if the ticket is missing.
            val done = service.proceedLogin("${base}auth/login", form.ticket!!,
                mapOf("username" to "viewer@example.com", "password" to "secret123")).data!!

            assertEquals("done", done.step)
            assertNotNull(done.ssoToken)
        } finally {
            // Stopping the server in finally takes it down whether the login steps or the
            // assertions fail.
            server.stop()
        }
    }
}
