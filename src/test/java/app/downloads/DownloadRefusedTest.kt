/*
 * Checks a download the TV API refuses for film-kitchen. The downloads list shows "This title
 * cannot be downloaded." and no record is stored.
 */
package app.downloads

import android.content.Intent
import android.net.Uri
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.data
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import tv.norvator.download_to_go.exoplayer.model.AssetData2

@RunWith(RobolectricTestRunner::class)
class DownloadRefusedTest {

    /** The TV API's download URL call refusing a film that can't be downloaded: the downloads list shows its error. */
    @Test
    fun aRefusedDownloadShowsTheError() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        val d = download.driver
        try {
            // The list is opened by the download link before the download starts, so it is already
            // on screen when the error arrives.
            val list = d.start(Intent(Intent.ACTION_VIEW, Uri.parse("tvlive://open?download_id=film-kitchen")))!!
            val film = AssetData2("film-kitchen", "Too Many Cooks", null, null, false, ByteArray(0), null, 92 * 60_000L,
                null, listOf("Comedy"), null, null, null, 6, null, "movie")
            // Goes straight to downloadStreamUseCase at quality 800_000, without the details
            // screen.
            download.details.downloadStreamUseCase.downloadAsset(film, 800_000) {}
            // One idle of the list activity must be enough for the error text to show.
            d.idle(list)
            assertTrue("This title cannot be downloaded." in d.texts(list))
            // A refused download must leave the downloads database empty.
            assertTrue(download.details.fetchDownloadsUseCase.getDownloads().data!!.isEmpty())
        } finally {
            download.stop()
        }
    }
}
