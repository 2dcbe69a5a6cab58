package app.downloads

import android.net.NetworkCapabilities
import app.navbar.NavBarViewModel
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class WifiOnlyFromStartTest {

    /**
     * With the default "download over Wi-Fi only", the main screen's rule keeps a download stopped
     * on mobile data and lets it run to the end once the device is on Wi-Fi.
     */
    @Test
    fun aDownloadWaitsForWifi(): Unit = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.onNetwork(NetworkCapabilities.TRANSPORT_CELLULAR, validated = false)
            download.reportConnectivity()
            download.start()
            download.runService()
            val query = download.details.fetchDownloadsUseCase
            suspend fun stateIs(state: DownloadState) =
                download.await { download.runService(); query.getDownloadKeys().singleOrNull()?.download?.takeIf { it.state == state } }

            ExApplication.userSession.create(NavBarViewModel::class.java) // the main screen registers the rule
            stateIs(DownloadState.PAUSED)

            download.onNetwork(NetworkCapabilities.TRANSPORT_WIFI)
            assertTrue(stateIs(DownloadState.COMPLETED).assetDaoData.assetId == "film-harbour")
        } finally {
            download.stop()
        }
    }
}
