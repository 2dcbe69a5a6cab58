/*
 * Two end-to-end checks of the download quality a details download takes. In the first, medium is
 * chosen on the settings page first and the next record is expected to hold 1_800_000. In the
 * second, nothing is kept, the details download opens the quality dialog, and choosing max is
 * expected to give 2_400_000. Each test boots a signed-in AppDriver, wraps it in StandInDownload
 * and calls stop in finally.
 */
package app.downloads

import android.view.View
import androidx.fragment.app.FragmentActivity
import app.di3.ViewIds
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.model.tvapi.data
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import app.settings.SettingsPageTest
import downloads.ui.DownloadQualityFragment
import drm.MediaDrmStandIn
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config
import org.robolectric.shadows.ShadowDialog

@RunWith(RobolectricTestRunner::class)
@Config(shadows = [MediaDrmStandIn::class])
class DownloadQualitySettingTest {

    /** The quality chosen on the settings' download quality screen is the one the details' next download takes. */
    @Test
    fun theChosenQualityIsUsedByTheNextDownload() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        val d = download.driver
        try {
            download.onNetwork()
            val main = SettingsPageTest.openSettings(d) as FragmentActivity
            // Opens the downloads entry of the settings; follow then carries out the navigation it
            // triggers before the quality fragment is looked up.
            SettingsPageTest.settingsOf(main)!!.downloadsItem()!!.performClick()
            d.follow(main)
            val quality = main.supportFragmentManager.fragments.filterIsInstance<DownloadQualityFragment>().single()
            // The medium quality row is clicked, which is the choice the later download is
            // expected to use.
            quality.requireView().findViewById<View>(ViewIds.ll_medium_quality).performClick()

            val film = d.details("film-harbour") as TvApiDetailsActivity
            // Calls the details adapter's callback directly instead of clicking a view. The
            // trailing lambda is left empty.
            film.detailsAdapter.getCallback().onDownloadStateClick(null, film.selectedAsset!!) {}
            // Each poll idles the film activity before reading the database, so work posted to its
            // looper can run and store the record.
            val record = download.await { d.idle(film); download.details.fetchDownloadsUseCase.getDownloads().data?.singleOrNull() }
            assertEquals(1_800_000, record.quality)
        } finally {
            download.stop()
        }
    }

    /** With no quality kept, the details' download asks with the quality picker; the quality picked is the download's. */
    @Test
    fun theDetailsDownloadAsksForTheQuality() = runBlocking {
        val download = StandInDownload(AppDriver().boot("viewer@example.com"))
        val d = download.driver
        try {
            download.onNetwork()
            // This test opens no settings page, so no quality is kept and the details must ask for
            // one.
            d.start()
            val film = d.details("film-harbour") as TvApiDetailsActivity
            film.detailsAdapter.getCallback().onDownloadStateClick(null, film.selectedAsset!!) {}
            d.idle(film)
            // The most recently shown dialog is taken to be the quality picker.
            ShadowDialog.getLatestDialog().findViewById<View>(ViewIds.ll_max_quality).performClick()
            val record = download.await { d.idle(film); download.details.fetchDownloadsUseCase.getDownloads().data?.singleOrNull() }
            assertEquals(2_400_000, record.quality)
        } finally {
            download.stop()
        }
    }
}
