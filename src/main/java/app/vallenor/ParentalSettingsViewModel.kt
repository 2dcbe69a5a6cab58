/*
 * Holds the parental-control state for a settings screen. At creation it loads the stored settings
 * once and exposes them through LiveData. Each change is saved with updateSettings. The new level,
 * and for toggles the enabled flag, is published only when the call returns non-null; otherwise
 * onError fires.
 */
package app.vallenor

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppPreferences
import app.vellaro.SingleLiveEvent
import settings.SettingsRepository
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import app.norvator.tv.norvator.model.tvapi.Settings
import kotlinx.coroutines.launch

class ParentalSettingsViewModel(
    private val sharedPrefs: AppPreferences,
    private val settingsManager: SettingsRepository
) : ViewModel() {

    /**
     * This is computed again on every read, so it follows the current pgIconType preference.
     */
    val guidanceRatingMap: Map<Int, String>
        get() = PGIconType.mapPgGuidanceRating(sharedPrefs.pgIconType)

    private val selectedLevel = MutableLiveData<Int>()
    val selectedLevelLiveData: LiveData<Int> = selectedLevel

    private val isCheckEnabled = MutableLiveData<Boolean>()
    val checkEnabledLiveData: LiveData<Boolean> = isCheckEnabled

    private val parentalSettings = MutableLiveData<Settings>()
    val parentalSettingsLiveData: LiveData<Settings> = parentalSettings

    /**
     * This fires once per failed update, when updateSettings returns null.
     */
    val onError = SingleLiveEvent<Unit>()

    init {
        viewModelScope.launch {
            // If no settings are stored, nothing is posted, and observers get no value.
            settingsManager.getSettings()?.let { parentalSettings.postValue(it) }
        }
    }

    fun setParentalEnabled(isEnabled: Boolean) {
        viewModelScope.launch {
            // Turning the feature off saves level 0. Turning it on saves the default level from
            // preferences. The first argument is true in both cases.
            val level = if (isEnabled) sharedPrefs.defaultPgLevel else 0
            val success = settingsManager.updateSettings(true, level) != null
            if (success) {
                isCheckEnabled.postValue(isEnabled)
                selectedLevel.postValue(level)
            } else
                onError.postValue(Unit)
        }
    }

    fun setParentalLevel(parentalLevel: Int) {
        viewModelScope.launch {
            // On failure the level LiveData keeps its previous value.
            val success = settingsManager.updateSettings(true, parentalLevel) != null
            if (success)
                selectedLevel.postValue(parentalLevel)
            else
                onError.postValue(Unit)
        }
    }

    companion object

}
