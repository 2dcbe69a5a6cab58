/*
 * Connects NetworkDownloadController to Robolectric's ConnectivityManager, using preferences that
 * report Wi-Fi only. It then changes the active network's transport and reads the stop reason sent
 * to NorvatorDownloadService: 0 on Wi-Fi and 1 on mobile data. Each reason comes from the next
 * started service intent, so the intents are checked in the order they were started.
 */
package app.download

import android.app.Application
import android.content.Context
import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.media3.exoplayer.offline.DownloadService
import androidx.test.core.app.ApplicationProvider
import app.config.AppPreferences
import app.download7.DownloadServiceController
import app.download7.DownloadStopController
import app.network.NetworkConnectivityMonitor
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.cancel
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import java.lang.reflect.InvocationHandler
import java.lang.reflect.Proxy

/** With "download over Wi-Fi only" on, moving from Wi-Fi to mobile data stops the downloads. */
@RunWith(RobolectricTestRunner::class)
class WifiOnlyDownloadTest {

    private val app = ApplicationProvider.getApplicationContext<Application>()
    private val cm = app.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager
    private val sharedPreferences = app.getSharedPreferences("kSharedPref", Context.MODE_PRIVATE)
    /**
     * Answers getDownloadOnWifiOnly with true and getSharedPreferences with the kSharedPref store.
     * Any other call runs the interface's default method, and invokeDefault throws for a method
     * that has none.
     */
    private val prefs = Proxy.newProxyInstance(javaClass.classLoader, arrayOf(AppPreferences::class.java)) { proxy, method, args ->
        when (method.name) {
            "getDownloadOnWifiOnly" -> true
            "getSharedPreferences" -> sharedPreferences
            else -> InvocationHandler.invokeDefault(proxy, method, *(args ?: emptyArray()))
        }
    } as AppPreferences

    /**
     * Creates a NetworkCapabilities with one transport type added.
     */
    private fun transport(type: Int) = ShadowNetworkCapabilities.newInstance().also { shadowOf(it).addTransportType(type) }

    /**
     * Polls for up to 5 s, idling the main looper and sleeping 20 ms between tries, because the
     * controller's scope runs on the main dispatcher. It fails unless the intent it finds is a
     * set-stop-reason intent for NorvatorDownloadService.
     */
    private fun nextStopReason(): Int {
        val deadline = System.currentTimeMillis() + 5000
        var intent: Intent? = null
        while (intent == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle()
            intent = shadowOf(app).nextStartedService ?: run { Thread.sleep(20); null }
        }
        assertEquals(NorvatorDownloadService::class.java.name, intent!!.component!!.className)
        assertEquals(DownloadService.ACTION_SET_STOP_REASON, intent.action)
        // Returns -1 when the intent carries no stop reason.
        return intent.getIntExtra(DownloadService.KEY_STOP_REASON, -1)
    }

    @Test
    fun mobileDataStopsDownloadsWhenWifiOnly() {
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, transport(NetworkCapabilities.TRANSPORT_WIFI))
        val scope = CoroutineScope(Job() + Dispatchers.Main)
        val controller = NetworkDownloadController(prefs, DownloadStopController(app), DownloadServiceController(app), cm, scope)
        NetworkConnectivityMonitor(app, cm, controller)
        controller.register()
        assertEquals(0, nextStopReason()) // on Wi-Fi the downloads run

        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, transport(NetworkCapabilities.TRANSPORT_CELLULAR))
        assertEquals(1, nextStopReason()) // on mobile data they are stopped
        // Cancels the controller's coroutines so that nothing outlives the test.
        scope.cancel()
    }
}
