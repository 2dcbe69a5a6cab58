/*
 * Exposes parental-control state to the UI, with loadParentalSettings reading the stored settings
 * and setParentalControl writing a new enabled flag, both on viewModelScope. Each publishes its
 * result to isPcEnabled (LiveData, via postValue) and parentalAge (StateFlow). The enabled value
 * is ANDed with the flavor's valleNor flag, so it reads false whenever that flag is off.
 * isPcEnabledNow returns false until the first posted value arrives.
 */
package app.parentalcontrol

import androidx.lifecycle.LiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.norvator.tv.norvator.model.parentalControl.PGIconType
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.launch
import settings.SettingsRepository

class ParentalControlViewModel(
    private val flavorConstants: FeatureConfig,
    private val settingsManager: SettingsRepository,
    private val sharedPrefs: AppPreferences
) : ViewModel() {
    private val mutablePcEnabled = MutableLiveData<Boolean>()
    val isPcEnabled: LiveData<Boolean> = mutablePcEnabled
    val guidanceRatings get() = PGIconType.mapPgGuidanceRating(sharedPrefs.pgIconType)
    val parentalAge = MutableStateFlow<Int?>(null)

    fun loadParentalSettings() {
        viewModelScope.launch {
            settingsManager.getSettings()?.let {
                // Parental control only counts as enabled when the flavor supports parental guidance
                mutablePcEnabled.postValue(it.parentalControlEnabled && flavorConstants.valleNor)
                parentalAge.emit(it.valleNorAge)
            }
        }
    }

    fun isPcEnabledNow(): Boolean {
        return isPcEnabled.value ?: false
    }

    fun setParentalControl(newPcEnabled: Boolean) {
        viewModelScope.launch {
            // The stored age is kept whenever settings exist. The fallback applies only when
            // getSettings returns null: enabling then uses 18 and disabling uses 0.
            val age = settingsManager.getSettings()?.valleNorAge ?: if (newPcEnabled) DEFAULT_AGE else DISABLED_AGE
            settingsManager.updateSettings(newPcEnabled, age)?.let {
                mutablePcEnabled.postValue(it.parentalControlEnabled && flavorConstants.valleNor)
                parentalAge.emit(it.valleNorAge)
            }
        }
    }

    companion object {
        private const val DEFAULT_AGE = 18
        private const val DISABLED_AGE = 0
    }
}
