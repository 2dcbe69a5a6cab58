package app.norvator.tv.norvator.error_reporter

import android.content.Intent
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class CrashActivityStartTest {

    /** The crash report page shows the log and the device information it is started with. */
    @Test
    fun theCrashReportShowsTheLogAndTheDevice() {
        val d = AppDriver().boot()
        try {
            val intent = Intent(d.app, CrashActivity::class.java)
                .putExtra("CRASH_LOG", "java.lang.IllegalStateException: boom").putExtra("DEVICE_INFO", "Robolectric TV")
            val texts = d.texts(d.start(intent)!!)
            assertTrue(texts.containsAll(listOf("java.lang.IllegalStateException: boom", "Robolectric TV")))
        } finally {
            d.stop()
        }
    }
}
