/*
 * Runs one download through pause, resume and delete, using the downloads list's view model, and
 * checks the state the download service stores after each step. A list action only sends a request
 * to the service, so runService must run after each action before await polls the new state.
 */
package app.downloads

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import downloads.ui.DownloadViewModel
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import tv.norvator.download_to_go.exoplayer.model.DownloadState

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class PauseResumeRemoveTest {

    /** The downloads list's pause, resume and delete reach the download service and the database. */
    @Test
    fun theListPausesResumesAndRemovesADownload(): Unit = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.reportConnectivity() // connected, but without validated internet the download waits in the queue
            download.start()
            download.runService()
            val list = ExApplication.userSession.create(DownloadViewModel::class.java)
            val query = download.details.fetchDownloadsUseCase
            // Polls until the only stored download key has the given state, then returns that
            // download. A second download or any other state keeps it polling until await runs out
            // of attempts.
            suspend fun stateIs(state: DownloadState) =
                download.await { query.getDownloadKeys().singleOrNull()?.download?.takeIf { it.state == state } }

            val queued = stateIs(DownloadState.QUEUED)
            list.pauseDownload(queued)
            download.runService()
            stateIs(DownloadState.PAUSED)

            // The object captured while QUEUED is reused for resume and, later, for delete, after
            // the service has stored PAUSED for the same download.
            list.resumeDownload(queued)
            download.runService()
            stateIs(DownloadState.QUEUED)

            list.deleteDownload(queued)
            download.runService()
            // The download list is checked once, straight after the delete, while the download
            // keys are polled until empty.
            assertEquals(0, query.getDownloads().data!!.size)
            download.await { query.getDownloadKeys().takeIf { it.isEmpty() } }
        } finally {
            download.stop()
        }
    }
}
