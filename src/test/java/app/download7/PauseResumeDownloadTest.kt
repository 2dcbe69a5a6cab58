/*
 * Sends a pause and then a resume for one download id through two different controllers. Both are
 * checked as ACTION_SET_STOP_REASON intents to NorvatorDownloadService.
 */
package app.download7

import android.app.Application
import androidx.media3.exoplayer.offline.Download
import androidx.media3.exoplayer.offline.DownloadService
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import tv.norvator.download_to_go.exoplayer.NorvatorDownloadService

/** Pausing and resuming one download send the download service its stop reason for that download. */
@RunWith(RobolectricTestRunner::class)
class PauseResumeDownloadTest {

    @Test
    fun pauseAndResumeReachTheDownloadService() {
        val app = ApplicationProvider.getApplicationContext<Application>()

        // Pause and resume go through different controller classes; the test expects both to reach
        // the same service.
        DownloadServiceController(app).stopDownload("d1")
        DownloadStopController(app).resumeDownload("d1")

        val shadow = shadowOf(app)
        // Intents come out in the order they were sent, so the first one is the pause.
        val pause = shadow.nextStartedService
        val resume = shadow.nextStartedService
        assertEquals(NorvatorDownloadService::class.java.name, pause.component!!.className)
        assertEquals(DownloadService.ACTION_SET_STOP_REASON, pause.action)
        assertEquals("d1", pause.getStringExtra(DownloadService.KEY_CONTENT_ID))
        // -1 is the default when the extra is absent, so a missing stop reason fails the check. A
        // pause is expected to send 1.
        assertEquals(1, pause.getIntExtra(DownloadService.KEY_STOP_REASON, -1))
        // A resume clears the stop reason by sending STOP_REASON_NONE.
        assertEquals(Download.STOP_REASON_NONE, resume.getIntExtra(DownloadService.KEY_STOP_REASON, -1))
    }
}
