package app.settings

import androidx.lifecycle.ViewModel
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.tracking.EventTracker
import app.vellaro.NpvrManager2
import app.vellaro.PvrVariant

/**
 * The settings menu's view model: which PVR rows the menu may show, and the menu click event.
 */
class SettingsViewModel(
    private val sharedPrefs: AppPreferences,
    private val flavorConstants: FeatureConfig,
    private val tracker: EventTracker
) : ViewModel() {

    /** True when the account's provision lists this PVR variant. */
    fun supportsPvrVariant(variant: PvrVariant): Boolean = variant in sharedPrefs.pvrVariants

    /** True when the flavour has PVR and the resolved variant is nPVR. */
    fun isPvrAvailable(): Boolean = NpvrManager2.isPvrEnabled(flavorConstants, sharedPrefs)

    fun onMenuItemClick() {
        tracker.eventTag(MENU_ITEM_EVENT)
    }

    private companion object {
        const val MENU_ITEM_EVENT = "settings_menu_item"
    }
}
