/*
 * Builds the consent rows for display from consent data loaded once from the repository and the
 * notification-enabled state inherited from NotificationStateViewModel. Both sources feed one
 * MediatorLiveData, so a change in either rebuilds the whole list using the latest value of the
 * other. Rebuilding runs in a coroutine because every label goes through a suspend translation
 * call, and each new rebuild cancels the one still running.
 */
package app.di.injection

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope
import app.consent.ConsentManager
import app.di2.Translator
import app.notifications.NotificationStateViewModel
import app.norvator.tv.norvator.model.tvapi.provision.Consent
import app.norvator.tv.norvator.model.tvapi.provision.ConsentData
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch

class ConsentViewModel(
    notificationManager: NotificationManagerCompat,
    repository: ConsentManager,
    private val translator: Translator,
    appLifecycleOwner: LifecycleOwner
) :
    NotificationStateViewModel(notificationManager, appLifecycleOwner) {

    private val consentData = MutableLiveData<ConsentData>()

    private val _items = MediatorLiveData<List<ConsentRow>>()
    val items: LiveData<List<ConsentRow>> = _items

    private var publishJob: Job? = null

    init {
        _items.addSource(consentData) { onConsentDataChanged(it) }
        _items.addSource(areNotificationsEnabled) { onNotificationStateChanged(it) }

        // If the repository returns null, consentData stays unset and no rows are ever published.
        viewModelScope.launch {
            val data = repository.getConsentData()
            if (data != null) {
                consentData.value = data
            }
        }
    }

    private fun onConsentDataChanged(data: ConsentData?) {
        publishItems(data, areNotificationsEnabled.value)
    }

    private fun onNotificationStateChanged(enabled: Boolean) {
        publishItems(consentData.value, enabled)
    }

    private fun publishItems(data: ConsentData?, isPushNotificationAllowed: Boolean) {
        if (data == null) return
        // Cancelling the earlier job keeps a slower, older translation pass from overwriting a
        // newer list.
        publishJob?.cancel()
        publishJob = viewModelScope.launch {
            _items.value = listOf<ConsentRow>(ConsentRow.Info(translateLabel("sg.ui.consent.legal"))) +

                    data.options.map {
                        val value = describeStatus(it, isPushNotificationAllowed)

                        ConsentRow.DetailedRow(
                            consentId = it.id,
                            settingId = it.setting,
                            text = translateLabel(it.label.orEmpty()),
                            status = translateLabel(value)
                        )
                    } +

                    ConsentRow.Info(translateLabel(data.textLabel.orEmpty()))
        }
    }

    /**
     * Push-notification consents take their state from the system notification setting, others
     * from their own isAllowed; for example, a non-push consent with optIn false is reported as
     * mandatory whatever isAllowed holds.
     */
    private fun describeStatus(it: Consent, isPushNotificationAllowed: Boolean): String {
        val isOk =
            if (it.isPushNotification) {
                isPushNotificationAllowed
            } else {
                it.isAllowed
            }
        return when {
            // Consents that are not push notifications and not opt-in cannot be changed
            !it.isPushNotification && !it.optIn -> "sg.ui.status.mandatory"
            isOk -> "sg.ui.status.allowed"
            else -> "sg.ui.status.disallowed"
        }
    }


    private suspend fun translateLabel(label: String): String = translator.translateAsync(label)
}
