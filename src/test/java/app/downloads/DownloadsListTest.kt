/*
 * Checks that, once the download service has taken a download, the download link opens the main
 * screen showing only the OfflineDownloadsFragment, with the film's title among its texts.
 */
package app.downloads

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import app.norvator.tv.norvator.AppDriver
import downloads.ui.OfflineDownloadsFragment
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class DownloadsListTest {

    /**
     * Signed in with a download recorded (and taken by the download service), the download's link
     * opens the main screen's downloads list, which shows the downloaded title.
     */
    @Test
    fun theDownloadLinkOpensTheDownloadsList() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.onNetwork()
            download.start()
            download.runService()
            // The link is only opened after a key entry exists, so the list has a download to
            // show.
            download.await { download.details.fetchDownloadsUseCase.getDownloadKeys().singleOrNull() }
            // The link's download_id names the asset id of the recorded film.
            val main = download.driver.start(Intent(Intent.ACTION_VIEW, Uri.parse("tvlive://open?download_id=film-harbour")))!!
            val shown = (main as FragmentActivity).supportFragmentManager.fragments
            // single fails if any other fragment is shown next to the downloads list.
            assertTrue(shown.single() is OfflineDownloadsFragment)
            assertTrue("Harbour Lights" in download.driver.texts(main))
        } finally {
            download.stop()
        }
    }
}
