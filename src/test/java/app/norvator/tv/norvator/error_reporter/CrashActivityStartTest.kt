/*
 * Checks that the main thread's uncaught exception handler sends the app to its crash report. The
 * handler is called with an exception, the activity it asks Android to start is then launched
 * through the driver, and that screen must show the exception's text.
 */
package app.norvator.tv.norvator.error_reporter

import android.os.Looper
import app.norvator.tv.norvator.AppDriver
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class CrashActivityStartTest {

    /** An exception nothing catches on the main thread opens the crash report page with its log. */
    @Test
    fun anUncaughtExceptionOpensTheCrashReport() {
        val d = AppDriver().boot()
        try {
            d.start()
            val main = Looper.getMainLooper().thread
            main.uncaughtExceptionHandler.uncaughtException(main, IllegalStateException("boom"))
            // Robolectric records started activities instead of running them, and
            // nextStartedActivity takes the next recorded intent. The !! fails the test if launch
            // gives back no activity.
            val report = d.launch(shadowOf(d.app).nextStartedActivity)!!
            assertEquals(CrashActivity::class.java, report.javaClass)
            assertTrue(d.texts(report).any { it.startsWith("java.lang.IllegalStateException: boom") })
        } finally {
            d.stop()
        }
    }
}
