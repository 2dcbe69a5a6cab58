/*
 * Runs provisioning in a view-model coroutine, guarded by a stored flag: while the flag is unset,
 * a call syncs notification settings and then sets it; once it is set, calls load pending options.
 */
package app.provision

import androidx.lifecycle.ViewModel
import androidx.lifecycle.viewModelScope
import app.config.AppPreferences
import app.consent.ConsentManager
import kotlinx.coroutines.launch

/**
 * Handles provisioning initialization.
 */
internal class ProvisionViewModel(
    private val provisionRepository: ConsentManager,
    private val sharedPrefs: AppPreferences,
) : ViewModel() {

    fun checkProvisioning() {
        viewModelScope.launch {
            if (sharedPrefs.isProvisionInitialized()) {
                provisionRepository.loadPendingOptions()
            } else {
                provisionRepository.syncNotificationSettings()
                // The flag is set only after the sync returns, so a sync that throws or is
                // cancelled leaves it unset.
                sharedPrefs.setProvisionInitialized(true)
            }
        }
    }
}
