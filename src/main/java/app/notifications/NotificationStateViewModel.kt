/*
 * Keeps a LiveData flag in step with whether the app may post notifications. An observer added to
 * the app lifecycle owner at construction rereads the setting on each resume, and is removed when
 * the view model is cleared.
 */
package app.notifications

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.OnLifecycleEvent
import androidx.lifecycle.ViewModel
import app.cache.NonNullLiveData

/**
 * Listens for notification state changes - if they are enable/disabled per app.
 */
abstract class NotificationStateViewModel(
    private val notificationManager: NotificationManagerCompat,
    private val appLifecycleOwner: LifecycleOwner,
) : ViewModel() {

    /**
     * Starts false; if the owner is already resumed, adding the observer delivers ON_RESUME at
     * once and sets the real value.
     */
    protected val areNotificationsEnabled = NonNullLiveData(false)

    private val lifecycleObserver = object : LifecycleObserver {

        @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
        fun onResume() {
            notificationManager.areNotificationsEnabled().let {
                // Assigning only on change spares observers a notification for an unchanged
                // setting.
                if (areNotificationsEnabled.value != it) {
                    areNotificationsEnabled.value = it
                }
            }
        }
    }

    init {
        appLifecycleOwner.lifecycle.addObserver(lifecycleObserver)
    }

    override fun onCleared() {
        super.onCleared()
        appLifecycleOwner.lifecycle.removeObserver(lifecycleObserver)
    }

}
