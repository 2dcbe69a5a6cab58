package app.downloads

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import androidx.fragment.app.FragmentActivity
import androidx.recyclerview.widget.RecyclerView
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.data
import app.player.overlay.DownloadBottomSheet
import com.example.tvlive.R
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/**
 * Completes a download and forces it to expire by writing the downloads table directly. It then
 * opens the downloads list by link, opens the row's action sheet, checks its title, expiry text
 * and Renew button, and waits for Renew to store a later expiration.
 */
@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class DownloadSheetTest {

    /** An expired download's action icon in the downloads list opens its sheet, whose renew fetches a new licence. */
    @Test
    fun theSheetRenewsAnExpiredDownload(): Unit = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        try {
            download.completed()
            // Sets expiration_timestamp to 1 ms after the epoch on every row, a time always in the
            // past, so the list shows the download as expired.
            download.driver.app.openOrCreateDatabase("downloads.db", 0, null)
                .execSQL("UPDATE downloads SET expiration_timestamp = ?", arrayOf<Any>(1L))
            val main = download.driver.start(Intent(Intent.ACTION_VIEW, Uri.parse("tvlive://open?download_id=film-harbour")))!!
            val list = (main as FragmentActivity).supportFragmentManager.fragments.single()
            (list.requireView() as RecyclerView).getChildAt(0).findViewById<View>(R.id.tap_action_container).performClick()
            download.driver.idle(main)

            // The sheet opens as the only child fragment of the list fragment.
            val sheet = list.childFragmentManager.fragments.single() as DownloadBottomSheet
            val text = { id: Int -> sheet.requireView().findViewById<TextView>(id).text.toString() }
            assertEquals(listOf("Harbour Lights", "This download has expired.", "Renew"),
                listOf(R.id.download_osd_main_text, R.id.download_osd_sub_text, R.id.download_osd_action_button).map(text))
            sheet.requireView().findViewById<View>(R.id.download_osd_action_button).performClick()
            // Renewal is taken as done once the stored expiration lies after the current time
            // again.
            download.await { download.details.fetchDownloadsUseCase.getDownloads().data?.singleOrNull()?.takeIf { it.expirationTimestamp > System.currentTimeMillis() } }
        } finally {
            download.stop()
        }
    }
}
