package app.downloads

import android.app.NotificationManager
import androidx.fragment.app.FragmentActivity
import app.norvator.tv.norvator.AppDriver
import downloads.ui.OfflineDownloadsFragment
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class DownloadCompletedNotificationTest {

    /**
     * A download run to the end by the download service posts its "completed" notification (the
     * first id), titled with the film; a tap on it opens the downloads list (its deep link).
     */
    @Test
    fun aCompletedDownloadShowsItsNotification() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.driver.start()
            download.onNetwork()
            download.start()
            download.runService()
            val manager = shadowOf(download.driver.app.getSystemService(NotificationManager::class.java))
            val completed = download.await { manager.getNotification(1) }
            assertEquals("Harbour Lights has been downloaded.", shadowOf(completed).contentTitle)

            val main = download.driver.start(shadowOf(completed.contentIntent).savedIntent)!!
            assertTrue((main as FragmentActivity).supportFragmentManager.fragments.single() is OfflineDownloadsFragment)
        } finally {
            download.stop()
        }
    }
}
