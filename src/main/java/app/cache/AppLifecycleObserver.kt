/*
 * Reports each move of the app to the background or foreground as a boolean (true for background)
 * through a coroutine emit. While the app is in the foreground it keeps the current started
 * activity's flag in line with a stored preference. The preference listener is registered on start
 * and unregistered on stop, and only when the feature config enables the toggle.
 */
package app.cache

import android.app.Application
import android.content.SharedPreferences
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di3.ServiceLocator
import app.navbar.MutableBooleanFlowDelegate
import app.norvator.tv.norvator.ExApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class AppLifecycleObserver(
        private val application: Application,
        private val flavorConstants: FeatureConfig,
        private val sharedPrefs: AppPreferences,
        private val scope: CoroutineScope,
        private val appStateEvent: MutableBooleanFlowDelegate
) : LifecycleObserver, SharedPreferences.OnSharedPreferenceChangeListener {

    private fun updateAppState(isBackground: Boolean) {
        // Emitting inside a launched coroutine lets these non-suspending lifecycle callbacks
        // return without waiting for the emit.
        scope.launch {
            appStateEvent.emit(isBackground)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_STOP)
    fun onMoveToBackground() {
        updateAppState(true)

        if(flavorConstants.isActivityFlagToggleEnabled()) {
            sharedPrefs.unregisterPrefsListener(this)
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_START)
    fun onMoveToForeground() {
        updateAppState(false)

        if(flavorConstants.isActivityFlagToggleEnabled()) {
            sharedPrefs.registerPrefsListener(this)
        }
    }

    override fun onSharedPreferenceChanged(preferences: SharedPreferences?, key: String?) {
        if (key == sharedPrefs.activityFlagKey() && flavorConstants.isActivityFlagToggleEnabled()) (application as ExApplication).getCurrentStartedActivity()?.let {
            // The flag changes only when it disagrees with the preference: off with the flag set
            // clears it, on with the flag unset sets it, and a match does nothing.
            if (sharedPrefs.isActivityFlagOff() && ServiceLocator.activityFlagController().isFlagSet(it)) {
                ServiceLocator.activityFlagController().clearFlag(it)
            } else if (!sharedPrefs.isActivityFlagOff() && !ServiceLocator.activityFlagController().isFlagSet(it)) {
                ServiceLocator.activityFlagController().setFlag(it)
            }
        }
    }
}
