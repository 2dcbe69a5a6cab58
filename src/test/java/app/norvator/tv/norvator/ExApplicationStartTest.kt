/*
 * Checks three things onCreate sets up, on the application Robolectric started: the component with
 * its preferences and persisted UUID, the re-login broadcast handling, and the exit of a cloned
 * install. ExApplication's static state is shared between the tests. So the re-login test clears
 * the redirect flag first, and the clone test checks that the component built earlier is kept.
 */
package app.norvator.tv.norvator

import android.content.Context
import android.content.ContextWrapper
import android.content.Intent
import android.os.Process
import androidx.activity.ComponentActivity
import androidx.localbroadcastmanager.content.LocalBroadcastManager
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertSame
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.shadows.ShadowProcess
import java.io.File

/** The jobs ExApplication.onCreate runs when the app starts (Robolectric boots it from the manifest). */
@RunWith(RobolectricTestRunner::class)
class ExApplicationStartTest {

    private val app = ApplicationProvider.getApplicationContext<ExApplication>()

    @Test
    fun theStartBuildsTheComponentWhosePreferencesItInitialized() {
        val component = ExApplication.component
        assertSame(app, component.provideApplication())
        val prefs = component.provideSharedPrefs()
        // Two calls return the same instance, so the component holds one preferences object.
        assertSame(prefs, component.provideSharedPrefs())
        // initialize() at the start persisted the device's UUID, which later reads keep.
        val uuid = prefs.sharedPreferences.getString("kUuid", null)
        assertFalse(uuid.isNullOrBlank())
        // getOrCreateUuid returns the stored value instead of making a new one.
        assertEquals(uuid, prefs.getOrCreateUuid())
    }

    @Test
    fun theReloginBroadcastStartsTheLogoutFromTheResumedScreen() {
        // Cleared first, since a flag left set would make the assertion pass without the broadcast
        // doing anything.
        ExApplication.setRedirectBeingHandled(false)
        // A plain activity driven to resumed, so there is a resumed screen for the logout to start
        // from.
        val screen = Robolectric.buildActivity(ComponentActivity::class.java).create().start().resume().get()
        // sendBroadcastSync delivers on this thread before returning, so the flag can be read
        // right after.
        LocalBroadcastManager.getInstance(screen).sendBroadcastSync(Intent("re-login"))
        // Set as the logout is launched, so later broadcasts don't start another.
        assertTrue(ExApplication.isRedirectBeingHandled())
    }

    @Test
    fun aClonedInstallClosesItselfAndANormalOneRuns() {
        // The normal start must not have killed the process, or the check after the clone's
        // onCreate would prove nothing.
        assertFalse(ShadowProcess.wasKilled(Process.myPid()))
        val built = ExApplication.component

        // A dual-app clone keeps its data under user 999.
        val clone = ExApplication()
        // attachBaseContext is protected, so reflection gives the fresh instance a base context
        // whose files dir lies under user 999.
        ContextWrapper::class.java.getDeclaredMethod("attachBaseContext", Context::class.java).apply { isAccessible = true }
            .invoke(clone, object : ContextWrapper(app) {
                override fun getFilesDir() = File("/data/user/999/com.example.tvlive/files")
            })
        // On this clone, onCreate is expected to kill the process and leave the earlier component
        // in place.
        clone.onCreate()
        assertTrue(ShadowProcess.wasKilled(Process.myPid()))
        assertSame(built, ExApplication.component)
    }
}
