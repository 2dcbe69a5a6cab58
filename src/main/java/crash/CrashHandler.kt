/*
 * Handles uncaught exceptions and forwards them to an optional default handler. Each throwable is
 * first checked with CastCrashFilter. A reportable crash opens the crash report screen in a new
 * task, carrying the stack trace and a device string, and is then passed to the default handler. A
 * crash whose stack trace mentions the Cast framework is sent to the event tracker instead and
 * ends the process, and the default handler never sees it.
 */
package crash

import android.content.Intent
import android.os.Build
import android.os.Process
import android.util.Log
import app.cache.AppServiceLocator
import app.norvator.tv.norvator.ExApplication
import app.norvator.tv.norvator.error_reporter.CrashActivity
import app.tracking.ScreenEventTracker

class CrashHandler(private val defaultHandler: Thread.UncaughtExceptionHandler?) :
    Thread.UncaughtExceptionHandler {

    /**
     * Resolved from the service locator on every read, so the tracker current at crash time is
     * used.
     */
    private val reporter: ScreenEventTracker
        get() = AppServiceLocator.appSettings

    private fun reportException(throwable: Throwable) {
        reporter.eventError(throwable)
    }

    private fun passToDefaultHandler(thread: Thread, throwable: Throwable) {
        defaultHandler?.uncaughtException(thread, throwable)
    }

    override fun uncaughtException(thread: Thread, throwable: Throwable) {
        val shouldReportCrash = CastCrashFilter.shouldReportCrash(throwable)
        Log.e("CUEH", "CustomUnhandledExceptionHandler called\n ${throwable.stackTraceToString()}shouldReportCrash: $shouldReportCrash")
        if (shouldReportCrash) {
            // The crash report page shows the log and the device (its extras' literal keys).
            ExApplication.getInstance().startActivity(Intent(ExApplication.getInstance(), CrashActivity::class.java)
                .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK).putExtra("CRASH_LOG", throwable.stackTraceToString())
                .putExtra("DEVICE_INFO", "${Build.MANUFACTURER} ${Build.MODEL}, Android ${Build.VERSION.RELEASE}"))
            // Runs after the crash screen is launched; when no default handler was supplied,
            // nothing further happens here.
            passToDefaultHandler(thread, throwable)
        } else {
            // Cast framework crashes are only reported as errors, then the process is killed.
            reportException(throwable)
            // Killing the process here means the default handler is skipped for this branch.
            Process.killProcess(Process.myPid())
        }
    }
}
