package app.vellaro

import app.di.runtime.InjectionProvider
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.model.tvapi.SuccessResult
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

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
            val programme = catalogue.programmeAt(catalogue.channel("ch-news")!!, System.currentTimeMillis() + 3_600_000)!!
            val asset = (component.provideTvApiService().getAsset(programme.id) as SuccessResult).data

            assertEquals(RecordingActionBase.RecordingResult.RECORDING_SCHEDULED, npvr.startRecordingFlow(asset, "details"))
            npvr.clearRecordings()
            val recording = npvr.loadNpvrRecordings()!!.recordings.single()
            assertEquals(programme.id, recording.id)

            assertEquals(RecordingActionBase.RecordingResult.DELETE_RECORDING, npvr.deleteRecording(recording, asset))
            assertEquals(emptyList<Any>(), npvr.loadNpvrRecordings()!!.recordings)
        } finally {
            driver.stop()
        }
    }
}
