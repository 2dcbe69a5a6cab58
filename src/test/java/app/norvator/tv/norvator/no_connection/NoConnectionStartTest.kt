/*
 * Boots the app, switches off the default network on Robolectric's ConnectivityManager shadow, and
 * expects the start to land on NoConnectionActivity.
 */
package app.norvator.tv.norvator.no_connection

import android.net.ConnectivityManager
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NoConnectionStartTest {

    /** Started without a network, the app shows the no-connection page. */
    @Test
    fun withoutANetworkTheStartShowsTheNoConnectionPage() {
        val d = AppDriver().boot()
        // Set after boot and before start, so the network check made during start sees it
        // inactive.
        shadowOf(d.app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
        try {
            val shown = d.start()!!
            assertEquals(NoConnectionActivity::class.java, shown.javaClass)
        } finally {
            d.stop()
        }
    }
}
