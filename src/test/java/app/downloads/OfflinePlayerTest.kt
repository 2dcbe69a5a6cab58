package app.downloads

import android.content.Intent
import androidx.media3.common.Player
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.player.ui.offline.OfflinePlayerActivity
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNotNull
import org.junit.Assert.assertNull
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class OfflinePlayerTest {

    /** Runs [check] on the offline player opened for the stand-in film once it is downloaded. */
    private fun withPlayer(expireLicence: Boolean, check: (OfflinePlayerActivity) -> Unit) = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            val id = download.completed()
            if (expireLicence) download.driver.app.openOrCreateDatabase("downloads.db", 0, null)
                .execSQL("UPDATE downloads SET expiration_timestamp = ?", arrayOf<Any>(1L))
            val intent = Intent(download.driver.app, OfflinePlayerActivity::class.java).putExtra("downloadId", id)
            check(download.driver.start(intent) as OfflinePlayerActivity)
        } finally {
            download.stop()
        }
    }

    /** The offline player plays the download from the device's cache, with its offline licence's key set. */
    @Test
    fun aDownloadPlaysOffline() = withPlayer(expireLicence = false) { player ->
        val item = player.player.currentMediaItem!!
        assertTrue(item.mediaId.endsWith("/film-harbour.mpd"))
        assertNotNull(item.localConfiguration!!.drmConfiguration!!.keySetId)
        assertNull(player.player.playerError)
        assertTrue(player.player.playbackState == Player.STATE_READY || player.player.playbackState == Player.STATE_BUFFERING)
    }

    /** With its licence expired, the download is not played: the expired-download dialog shows. */
    @Test
    fun anExpiredDownloadShowsTheExpiredDialog() = withPlayer(expireLicence = true) { player ->
        assertTrue(ShadowDialog.getLatestDialog().isShowing)
        assertEquals(0, player.player.mediaItemCount)
    }
}
