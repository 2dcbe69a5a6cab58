/*
 * Checks the route from a deep link to playback. A completed download opened through the app's
 * deep link shows the downloads list, and clicking the first row starts the offline player on that
 * download's manifest with no player error.
 */
package app.downloads

import android.content.Intent
import android.net.Uri
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class PlayFromListTest {

    /** A tap on a completed download's row in the downloads list plays it in the offline player. */
    @Test
    fun tappingADownloadedFilmPlaysItOffline() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.completed()
            // The deep link names the download. The started activity's only fragment must have the
            // list as its root view, so single() or the cast fails if that layout changes.
            val main = download.driver.start(Intent(Intent.ACTION_VIEW, Uri.parse("tvlive://open?download_id=film-harbour")))!!
            val list = (main as FragmentActivity).supportFragmentManager.fragments.single().requireView() as RecyclerView
            list.getChildAt(0).performClick()

            val player = (download.driver.follow(main) as OfflinePlayerActivity).player
            assertTrue(player.currentMediaItem!!.mediaId.endsWith("/film-harbour.mpd"))
            assertNull(player.playerError)
        } finally {
            download.stop()
        }
    }
}
