/*
 * Checks that a stored download survives an app restart. After endProcess and a second onCreate, a
 * new component and a newly created DetailsViewModel must still return the film-harbour record and
 * its key entry.
 */
package app.downloads

import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.tvapi.details.DetailsViewModel
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotSame
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class DownloadsAfterRestartTest {

    /** A download's record and its request are still there after the app starts again. */
    @Test
    fun theDownloadIsKeptAcrossARestart() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.start()
            download.runService()
            // Waits until the download service has produced a key entry, so there is something to
            // keep across the restart.
            download.await { download.details.fetchDownloadsUseCase.getDownloadKeys().singleOrNull() }
            val before = ExApplication.component

            // Ending the process and calling onCreate again on the same Application rebuilds the
            // app's object graph.
            download.endProcess()
            download.driver.app.onCreate()

            // A different component shows the graph was rebuilt, so the later reads cannot come
            // from objects kept in memory.
            assertNotSame(before, ExApplication.component)
            // A new DetailsViewModel from the new session reads through the rebuilt graph from
            // what was stored.
            val query = ExApplication.userSession.create(DetailsViewModel::class.java).fetchDownloadsUseCase
            assertEquals("film-harbour", query.getDownloads().data!!.single().assetDaoData.assetId)
            assertEquals("Harbour Lights", query.getDownloadKeys().single().download.assetDaoData.title)
        } finally {
            download.stop()
        }
    }
}
