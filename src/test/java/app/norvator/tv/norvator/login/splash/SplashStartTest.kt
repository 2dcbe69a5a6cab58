package app.norvator.tv.norvator.login.splash

import android.Manifest
import android.app.Application
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferences2
import app.norvator.tv.norvator.tvapi_login.TvApiLoginActivity
import config.AppConfig
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import stubs.tvapi.TvApiStandIn

@RunWith(RobolectricTestRunner::class)
class SplashStartTest {

    /** The launcher waits for the network, fetches the provision and, signed out, opens the TV API sign-in. */
    @Test
    fun theSplashFetchesTheProvisionAndOpensTheSignIn() {
        val app = ApplicationProvider.getApplicationContext<Application>()
        val server = TvApiStandIn()
        try {
            AppPreferences2(app, AppConfig()).endpoint = server.start()
            app.onCreate() // the stored endpoint is there before the component reads it, as on a device
            shadowOf(app).grantPermissions(Manifest.permission.POST_NOTIFICATIONS)
            val cm = app.getSystemService(ConnectivityManager::class.java)
            val capabilities = ShadowNetworkCapabilities.newInstance()
            shadowOf(capabilities).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, capabilities)

            val splash = Robolectric.buildActivity(SplashActivity::class.java).setup().get()
            var next: Intent? = null
            val end = System.currentTimeMillis() + 20_000
            while (next == null && System.currentTimeMillis() < end) {
                shadowOf(cm).networkCallbacks.forEach { it.onCapabilitiesChanged(cm.activeNetwork!!, capabilities) }
                @Suppress("DEPRECATION")
                app.sendBroadcast(Intent(ConnectivityManager.CONNECTIVITY_ACTION))
                shadowOf(Looper.getMainLooper()).idle()
                next = shadowOf(splash).nextStartedActivity
                Thread.sleep(100)
            }
            assertEquals(TvApiLoginActivity::class.java.name, next?.component?.className)
        } finally {
            server.stop()
        }
    }
}
