package app.cache

import android.app.Activity
import android.app.Application
import android.content.Context
import android.os.Bundle
import android.os.Looper
import androidx.lifecycle.ProcessLifecycleOwner
import androidx.test.platform.app.InstrumentationRegistry
import app.norvator.tv.norvator.AppDriver
import app.norvator.tv.norvator.ExApplication
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf
import java.time.Duration

@RunWith(RobolectricTestRunner::class)
class AppBackgroundTest {

    /** The app's process observer reports the app going to the background (its last screen stopped) and coming back from the launcher. */
    @Test
    fun theAppStateFollowsTheAppToTheBackgroundAndBack() {
        val d = AppDriver()
        val started = newProcess(d)
        d.boot("viewer@example.com")
        try {
            d.start()
            val appState = ExApplication.component.provideSessionTracker()
            assertEquals(false, appState.replayCache.last())
            leave(started)
            assertEquals(true, appState.replayCache.last())
            // The user opens the app again from the launcher.
            d.start()
            assertEquals(false, appState.replayCache.last())
        } finally {
            d.stop()
        }
    }

    companion object {
        /**
         * Starts the process observer over, as in a new process, before [d] boots: it is one per test JVM, attached to the
         * first test's application, with that test's screens (never stopped) still counted. Returns the screens the app
         * starts and doesn't stop (the driver leaves the ones it moved on from).
         */
        fun newProcess(d: AppDriver): Set<Activity> {
            val process = ProcessLifecycleOwner.get()
            for ((field, value) in listOf("startedCounter" to 0, "resumedCounter" to 0, "pauseSent" to true, "stopSent" to true))
                process.javaClass.getDeclaredField(field).apply { isAccessible = true }.set(process, value)
            process.javaClass.getMethod("init\$lifecycle_process_release", Context::class.java).invoke(null, d.app)
            val started = LinkedHashSet<Activity>()
            d.app.registerActivityLifecycleCallbacks(object : Application.ActivityLifecycleCallbacks {
                override fun onActivityStarted(a: Activity) { started.add(a) }
                override fun onActivityStopped(a: Activity) { started.remove(a) }
                override fun onActivityCreated(a: Activity, b: Bundle?) {}
                override fun onActivityResumed(a: Activity) {}
                override fun onActivityPaused(a: Activity) {}
                override fun onActivitySaveInstanceState(a: Activity, b: Bundle) {}
                override fun onActivityDestroyed(a: Activity) {}
            })
            return started
        }

        /** The user leaves the app (home): its started screens pause and stop. */
        fun leave(started: Set<Activity>) {
            val instrumentation = InstrumentationRegistry.getInstrumentation()
            for (a in started.toList()) { instrumentation.callActivityOnPause(a); instrumentation.callActivityOnStop(a) }
            // The process counts as in the background a moment after its last activity stops.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1))
        }
    }
}
