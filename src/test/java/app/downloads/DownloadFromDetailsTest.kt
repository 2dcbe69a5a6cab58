package app.downloads

import androidx.media3.exoplayer.offline.DownloadService
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.data
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config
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
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.onNetwork()
            download.start()
            val record = download.details.fetchDownloadsUseCase.getDownloads().data!!.single()
            assertEquals(DownloadState.QUEUED, record.state)
            assertEquals("licence-for-film-harbour", String(MediaDrmStandIn.licences[String(record.keySet!!)]!!))

            assertEquals(DownloadService.ACTION_ADD_DOWNLOAD, shadowOf(download.driver.app).peekNextStartedService().action)
            download.runService()
            val done = download.await {
                download.details.fetchDownloadsUseCase.getDownloadKeys().singleOrNull()?.download?.takeIf { it.state == DownloadState.COMPLETED }
            }
            assertEquals("Harbour Lights", done.assetDaoData.title)
        } finally {
            download.stop()
        }
    }
}
