/*
 * Checks that NotificationStateViewModel reads the system notification setting again on each
 * resume of the owner it is given. A hand-built LifecycleOwner plays the app's lifecycle, and a
 * small subclass exposes areNotificationsEnabled's value. Robolectric's shadow of
 * NotificationManager sets the system's answer before each lifecycle event.
 */
package app.notifications

import android.app.NotificationManager
import android.content.Context
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LifecycleRegistry
import androidx.test.core.app.ApplicationProvider
import org.junit.Assert.assertEquals
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NotificationStateViewModelTest {

    private class AppLifecycle : LifecycleOwner {
        /**
         * LifecycleRegistry starts in INITIALIZED; the test moves it only through
         * handleLifecycleEvent.
         */
        val registry = LifecycleRegistry(this)
        override val lifecycle: Lifecycle get() = registry
    }

    private class SettingsViewModel(manager: NotificationManagerCompat, owner: LifecycleOwner) :
        NotificationStateViewModel(manager, owner) {
        /**
         * A getter, so each read gives the current value rather than one taken at construction.
         */
        val enabled get() = areNotificationsEnabled.value
    }

    @Test
    fun resumingTheAppReadsWhetherNotificationsAreEnabled() {
        val context = ApplicationProvider.getApplicationContext<Context>()
        val system = context.getSystemService(Context.NOTIFICATION_SERVICE) as NotificationManager
        val app = AppLifecycle()
        val viewModel = SettingsViewModel(NotificationManagerCompat.from(context), app)

        shadowOf(system).setNotificationsEnabled(true)
        app.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertEquals(true, viewModel.enabled)

        shadowOf(system).setNotificationsEnabled(false)
        // Pausing first is needed because a second ON_RESUME while already resumed changes no
        // state, so no new resume would be delivered.
        app.registry.handleLifecycleEvent(Lifecycle.Event.ON_PAUSE)
        app.registry.handleLifecycleEvent(Lifecycle.Event.ON_RESUME)
        assertEquals(false, viewModel.enabled)
    }
}
