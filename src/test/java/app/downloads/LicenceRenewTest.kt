/*
 * Downloads a film to completion and expires it by writing the table directly. It then waits for
 * the EXPIRED state and passes the expired entry to DownloadViewModel.onDownloadAction. The test
 * expects a later expiration and a licence from the MediaDrmStandIn shadow that starts with the
 * film's licence text.
 */
package app.downloads

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import downloads.ui.DownloadViewModel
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
class LicenceRenewTest {

    /** The downloads list's action on a download whose licence expired fetches a new offline licence. */
    @Test
    fun anExpiredLicenceIsRenewed() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.onNetwork()
            download.start()
            download.runService()
            val query = download.details.fetchDownloadsUseCase
            // Expiring the download only means something once the service has completed it.
            download.await { query.getDownloadKeys().singleOrNull()?.takeIf { it.download.state == DownloadState.COMPLETED } }
            // Sets expiration_timestamp to 1 ms after the epoch on every row, always a past time,
            // without going through the app.
            download.driver.app.openOrCreateDatabase("downloads.db", 0, null)
                .execSQL("UPDATE downloads SET expiration_timestamp = ?", arrayOf<Any>(1L))
            // The key entries must then report EXPIRED, which shows the state follows the stored
            // expiration.
            val expired = download.await { query.getDownloadKeys().singleOrNull()?.takeIf { it.download.state == DownloadState.EXPIRED } }

            // A freshly created DownloadViewModel acts on the expired entry the same way the
            // list's action does.
            ExApplication.userSession.create(DownloadViewModel::class.java).onDownloadAction(expired)
            val renewed = download.await { query.getDownloads().data?.singleOrNull()?.takeIf { it.expirationTimestamp > System.currentTimeMillis() } }
            // The new keySet, read as a String, looks up the licence the shadow stored for the
            // renewal.
            assertTrue(String(MediaDrmStandIn.licences[String(renewed.keySet!!)]!!).startsWith("licence-for-film-harbour"))
        } finally {
            download.stop()
        }
    }
}
