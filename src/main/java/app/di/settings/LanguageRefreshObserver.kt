package app.di.settings

import androidx.lifecycle.Lifecycle
import androidx.lifecycle.LifecycleObserver
import androidx.lifecycle.OnLifecycleEvent
import kotlinx.coroutines.CoroutineDispatcher
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch
import app.language2.LanguageManager
import app.navbar.AuthSession
import app.session.LoginFlow
import settings.SettingsRepository

/**
 * After a logged-in pause, sets the current language from the settings when the app comes back to the
 * foreground, then emits [event].
 * */
class LanguageRefreshObserver(
    private val settingsManager: SettingsRepository,
    private val langHelper: LanguageManager,
    private val sessionInvalidator: LoginFlow,
    private val sessionHandler: AuthSession,
    private val coroutineScope: CoroutineScope,
    private val event: MutableSharedFlow<Unit>,
    private val dispatcher: CoroutineDispatcher,
) : LifecycleObserver {
    /**
     * Set on pause only while logged in. It is cleared only after a language code from the
     * settings has been applied, so a resume without one retries on the next resume.
     */
    private var checkSettingsForLang = false

    @OnLifecycleEvent(Lifecycle.Event.ON_PAUSE)
    fun onMoveToBackground() {
        if (sessionHandler.isLoggedIn) {
            checkSettingsForLang = true
        }
    }

    @OnLifecycleEvent(Lifecycle.Event.ON_RESUME)
    fun onMoveToForeground() {
        coroutineScope.launch(dispatcher) {
            // When the settings or their language code are null, the launch returns here: the flag
            // stays set and event is not emitted for this resume.
            if (checkSettingsForLang) {
                // Set the language based on settings; without a language code nothing else happens
                settingsManager.getSettings()?.langCode?.let { settingsLang ->
                    langHelper.setLanguage(settingsLang)
                        .also { recreated ->
                            if (recreated) sessionInvalidator.refreshAfterLogin()
                        }
                } ?: return@launch
                checkSettingsForLang = false
            }

            // Reached when no check was pending or the language was applied.
            event.emit(Unit)
        }
    }
}
