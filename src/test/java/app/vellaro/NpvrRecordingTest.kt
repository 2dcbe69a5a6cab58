/*
 * Drives the booted app against its server to check nPVR recording. One test schedules a single
 * coming programme, lists its recording and deletes it. The other records a whole series and then
 * removes it through the details screen and its confirmation dialog. Both reach the NpvrManager by
 * reading the component's private playerNavigatorProvider field by reflection and unwrapping the
 * InjectionProvider. Both stop the driver in finally, so a failed assertion still shuts it down.
 */
package app.vellaro

import android.content.DialogInterface
import androidx.appcompat.app.AlertDialog
import app.di.runtime.InjectionProvider
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import app.norvator.tv.norvator.tvapi.details.TvApiDetailsActivity
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowDialog
import stubs.tvapi.str

@RunWith(RobolectricTestRunner::class)
class NpvrRecordingTest {

    /** The app's nPVR manager records a coming programme of a recordable channel and deletes its recording. */
    @Test
    fun aComingProgrammeIsRecordedAndItsRecordingDeleted() = runBlocking {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val component = ExApplication.component
            // The NpvrManager the component gives the guide and details screens.
            val provider = component.javaClass.getDeclaredField("playerNavigatorProvider").apply { isAccessible = true }
            val npvr = (provider.get(component) as InjectionProvider<*>).get() as NpvrManager
            val catalogue = driver.server.catalogue
            // Takes the programme airing one hour (3,600,000 ms) from now on ch-news. The !! fails
            // the test if the catalogue has nothing at that time.
            val programme = catalogue.programmeAt(catalogue.channel("ch-news")!!, System.currentTimeMillis() + 3_600_000)!!
            val asset = (component.provideTvApiService().getAsset(programme.id) as SuccessResult).data

            assertEquals(RecordingActionBase.RecordingResult.RECORDING_SCHEDULED, npvr.startRecordingFlow(asset, "details"))
            // The single recording is still found by the load after clearRecordings, so clearing
            // does not delete it.
            npvr.clearRecordings()
            // single() fails unless exactly one recording exists, and its id must equal the
            // programme id.
            val recording = npvr.loadNpvrRecordings()!!.recordings.single()
            assertEquals(programme.id, recording.id)

            assertEquals(RecordingActionBase.RecordingResult.DELETE_RECORDING, npvr.deleteRecording(recording, asset))
            assertEquals(emptyList<Any>(), npvr.loadNpvrRecordings()!!.recordings)
        } finally {
            driver.stop()
        }
    }

    /** The details' removal of a recorded series' recordings, once confirmed, removes the recordings of its episodes. */
    @Test
    fun theRecordingsOfARecordedSeriesAreRemoved() = runBlocking {
        val driver = AppDriver().boot("viewer@example.com")
        try {
            val component = ExApplication.component
            val provider = component.javaClass.getDeclaredField("playerNavigatorProvider").apply { isAccessible = true }
            val npvr = (provider.get(component) as InjectionProvider<*>).get() as NpvrManager
            val catalogue = driver.server.catalogue
            val now = System.currentTimeMillis()
            // A coming episode of a series on a recordable channel, recorded with its series.
            val programme = catalogue.schedule(catalogue.channel("ch-news")!!, now + 3_600_000, now + 86_400_000)
                .first { it.start > now && it.item.str("seriesId") != null }
            val asset = (component.provideTvApiService().getAsset(programme.id) as SuccessResult).data
            // applyPvrAction with RecordingRepeat.SERIES records the series rather than the single
            // episode.
            assertEquals(RecordingActionBase.RecordingResult.RECORDING_SCHEDULED, npvr.applyPvrAction(asset, RecordingRepeat.SERIES))
            val details = driver.details(programme.id) as TvApiDetailsActivity

            // deleteRecordings asks for confirmation. idle lets the dialog appear, the positive
            // button confirms, and follow runs before the account is read.
            details.viewModel.deleteRecordings(asset)
            driver.idle(details)
            (ShadowDialog.getLatestDialog() as AlertDialog).getButton(DialogInterface.BUTTON_POSITIVE).performClick()
            driver.follow(details)

            // The server-side account must hold no recordings, so every recording of the series
            // must be gone, not just this episode's.
            assertEquals(emptyList<String>(), driver.server.accounts.find("viewer@example.com")!!.recordings.toList())
        } finally {
            driver.stop()
        }
    }
}
