package navigation

import androidx.activity.ComponentActivity
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleEventObserver
import app.engage.getCurrentActivityFlow
import java.lang.ref.WeakReference

/**
 * Keeps track of the activity in the foreground, so a deep link opened from outside a screen (a
 * push, an in-app message) reaches the one the user sees.
 */
object DeepLinkTracker {

    /** Publishes [activity] as the current one each time it resumes; only a weak reference is kept. */
    fun register(activity: ComponentActivity) {
        activity.lifecycle.addObserver(LifecycleEventObserver { _, event ->
            if (event == Lifecycle.Event.ON_RESUME) {
                getCurrentActivityFlow().value = WeakReference(activity)
            }
        })
    }
}
