package app.downloads

import android.net.ConnectivityManager
import android.net.NetworkCapabilities
import android.os.Looper
import androidx.media3.exoplayer.offline.DownloadService
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.tvapi.details.DetailsViewModel
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowNetworkCapabilities
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService
import tv.norvator.download_to_go.exoplayer.model.AssetData2
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class DownloadFromDetailsTest {

    /**
     * Signed in, the details' download of a downloadable film gets its URL from the TV API, its
     * offline licence from the licence server, is recorded in the downloads database and is run
     * to the end by the download service of the manifest.
     */
    @Test
    fun aDownloadIsLicensedRecordedAndRunByTheService() = runBlocking {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            onValidatedWifi(driver)
            val details = ExApplication.userSession.create(DetailsViewModel::class.java)
            val film = AssetData2("film-harbour", "Harbour Lights", null, null, false, ByteArray(0), null, 104 * 60_000L,
                null, listOf("Drama"), null, null, null, 12, null, "movie")
            details.downloadStreamUseCase.downloadAsset(film, 800_000) {}

            val record = await { details.fetchDownloadsUseCase.getDownloads().data?.singleOrNull() }
            assertEquals(DownloadState.QUEUED, record.state)
            assertEquals("licence-for-film-harbour", String(MediaDrmStandIn.licences[String(record.keySet!!)]!!))

            val request = shadowOf(driver.app).nextStartedService
            assertEquals(DownloadService.ACTION_ADD_DOWNLOAD, request.action)
            Robolectric.buildService(NorvatorDownloadService::class.java, request).create().startCommand(0, 1)
            val done = await { details.fetchDownloadsUseCase.getDownloadKeys().singleOrNull()?.download?.takeIf { it.state == DownloadState.COMPLETED } }
            assertEquals("Harbour Lights", done.assetDaoData.title)
        } finally {
            driver.stop()
        }
    }

    /** A Wi-Fi network with validated internet, as the downloader requires before it runs. */
    private fun onValidatedWifi(driver: AppDriver) {
        val cm = driver.app.getSystemService(ConnectivityManager::class.java)
        shadowOf(cm).setNetworkCapabilities(cm.activeNetwork, ShadowNetworkCapabilities.newInstance().also {
            shadowOf(it).addTransportType(NetworkCapabilities.TRANSPORT_WIFI)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
            shadowOf(it).addCapability(NetworkCapabilities.NET_CAPABILITY_VALIDATED)
        })
    }

    private suspend fun <T : Any> await(get: suspend () -> T?): T {
        repeat(200) {
            get()?.let { return it }
            shadowOf(Looper.getMainLooper()).idle()
            Thread.sleep(50)
        }
        return get()!!
    }
}
