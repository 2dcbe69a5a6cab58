/*
 * Checks that watching a completed download while offline is held back and then reported to the TV
 * API once the device reconnects. The test finishes a download, creates the main screen's view
 * model that runs the report syncer, and plays the download in the offline player. It then closes
 * the player while disconnected and turns the network back on through Robolectric's connectivity
 * shadow, telling the app's monitor about each change.
 */
package app.downloads

import android.content.Intent
import android.net.ConnectivityManager
import android.net.NetworkInfo
import app.navbar.NavBarViewModel
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkInfo

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class OfflineViewingReportTest {

    /** Watching a download while offline records the viewing; back online, the report reaches the TV API. */
    @Test
    fun theOfflineViewingIsReportedOnceBackOnline() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        val d = download.driver
        try {
            val id = download.completed()
            ExApplication.userSession.create(NavBarViewModel::class.java) // the main screen starts the report syncer
            val player = d.start(Intent(d.app, OfflinePlayerActivity::class.java).putExtra("downloadId", id)) as OfflinePlayerActivity
            // Lets the player run for 25 rounds of looper idling plus 100 ms of sleep, about 2.5
            // s, so the recorded session gets the non-zero duration that the last assertion
            // expects.
            repeat(25) { d.idle(player); Thread.sleep(100) }

            // Sets the active network's state, then hands the connectivity broadcast to the app's
            // monitor directly, because changing the shadow does not notify the monitor by itself.
            fun connected(on: Boolean) {
                val state = if (on) NetworkInfo.State.CONNECTED else NetworkInfo.State.DISCONNECTED
                shadowOf(d.app.getSystemService(ConnectivityManager::class.java)).setActiveNetworkInfo(
                    ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.valueOf(state.name), ConnectivityManager.TYPE_WIFI, 0, true, state))
                download.reportConnectivity()
            }
            connected(false)
            // The player closes while offline, so the viewing ends with no connection, and the
            // next assertion confirms that no report has reached the server yet.
            player.closeActivity(null, false, null)
            assertTrue(d.server.downloadReports.isEmpty())

            connected(true)
            // Polls up to 600 times at 50 ms until exactly one report has arrived. It then takes
            // that report's only session, and single() fails if the report holds more than one
            // session.
            val session = download.await { d.server.downloadReports.singleOrNull() }.getAsJsonArray("sessions").single().asJsonObject
            assertTrue(session["statsBlob"].asString.startsWith("film-harbour:"))
            assertTrue(session["duration"].asLong >= 1)
        } finally {
            download.stop()
        }
    }
}
