/*
 * Checks that, started with a completed download and no active network, the app opens
 * NoConnectionActivity and its downloads button lists "Harbour Lights".
 */
package app.downloads

import android.net.ConnectivityManager
import android.widget.Button
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.no_connection.NoConnectionActivity
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class OfflineDownloadsPageTest {

    /** Started offline with a film downloaded, the no-connection page's downloads button lists the film. */
    @Test
    fun offlineTheDownloadsButtonListsTheDownloadedFilm() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        val d = download.driver
        try {
            download.completed()
            // Marks the default network inactive before start, which is why the started activity
            // can be cast to NoConnectionActivity.
            shadowOf(d.app.getSystemService(ConnectivityManager::class.java)).setDefaultNetworkActive(false)
            val page = d.start() as NoConnectionActivity
            page.findViewById<Button>(ViewIds.toDownloadsButton).performClick()
            // Polls up to 50 times, idling the page and sleeping 100 ms while the title is
            // missing, which is about 5 s at most.
            repeat(50) { if ("Harbour Lights" !in d.texts(page)) { d.idle(page); Thread.sleep(100) } }
            // The message holds the page's texts, so a failure shows what was actually on screen.
            assertTrue(d.texts(page).toString(), "Harbour Lights" in d.texts(page))
        } finally {
            download.stop()
        }
    }
}
