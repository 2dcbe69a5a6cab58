/*
 * Builds the display model for one GDPR consent and saves changes to it. Assigning consentId loads
 * the consent from the repository into a LiveData. A mediator merges that with the notification
 * state inherited from the base class and republishes a translated GdprSettingModel whenever
 * either changes. setSendStats reports an analytics event, writes the new choice, flags that
 * consent was given, then reloads the consent so the published setting refreshes.
 */
package app.consent.ui

import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.LifecycleOwner
import androidx.lifecycle.LiveData
import androidx.lifecycle.MediatorLiveData
import androidx.lifecycle.MutableLiveData
import androidx.lifecycle.viewModelScope

import app.cache.AppServiceLocator
import app.config.AppPreferences
import app.consent.ConsentManager
import app.di2.Translator
import app.notifications.NotificationStateViewModel
import app.norvator.tv.norvator.model.tvapi.provision.Consent
import app.tracking.EventTracker

import kotlinx.coroutines.launch
import io.reactivex.disposables.CompositeDisposable

class GdprSettingViewModel(
    notificationManager: NotificationManagerCompat,
    private val repository: ConsentManager,
    private val translator: Translator,
    private val sharedPrefs: AppPreferences,
    appLifecycleOwner: LifecycleOwner
) : NotificationStateViewModel(notificationManager, appLifecycleOwner) {

    var consentId: String? = null
        set(newValue) {
            field = newValue
            // A null id loads nothing and leaves the last loaded consent in place.
            newValue?.let(::loadConsent)
        }
    private val disposables = CompositeDisposable()
    private val consent = MutableLiveData<Consent>()
    private val _setting = MediatorLiveData<GdprSettingModel>()

    val analytics: EventTracker
        get() = AppServiceLocator.instance()

    val setting = _setting as LiveData<GdprSettingModel>

    init {
        // Both sources route through publishSetting, so a change on either side republishes using
        // the other side's latest value.
        _setting.addSource(consent, ::onConsentChanged)
        _setting.addSource(areNotificationsEnabled, ::onNotificationsChanged)
    }

    private fun onConsentChanged(consent: Consent?) {
        publishSetting(consent, areNotificationsEnabled.value)
    }

    /**
     * For example, a "messaging" consent whose isAllowed is false is shown as allowed while
     * notifications are enabled; every other id uses isAllowed as stored.
     */
    private fun publishSetting(item: Consent?, areNotificationsEnabled: Boolean) {
        // Until a consent has loaded, notification changes publish nothing.
        if (item ==null) return

        // The messaging consent follows the system notification state
        val allowed = when(item.id) {
            "messaging" -> areNotificationsEnabled
            else -> { item.isAllowed }
        }
        // Labels are translated by a suspending call, so the model is built inside a coroutine.
        viewModelScope.launch {
            _setting.postValue(GdprSettingModel(
                item.id,
                translate(item.label.orEmpty()),
                allowed,
                translate(item.textLabel.orEmpty()),
                item.optIn,
                item.optOutConfirmLabel
            ))
        }
    }

    private fun onNotificationsChanged(enabled: Boolean) {
        publishSetting(consent.value, enabled)
    }

    private fun loadConsent(id: String) {
        viewModelScope.launch {
            // If no consent matches the id, the current value is kept.
            repository.findConsent(id)?.let { consent.value = it }
        }
    }

    /**
     * Maps a consent id to the key reported with the settings event.
     */
    private fun toConsentKey(consentId: String): String? {
        // Ids not listed map to null, and that null is still passed to the event.
        return when(consentId) {
            "recommendations" -> "consentRecommendations"
            "messaging" -> "consentMessaging"
            "optimisation" -> "consentOptimisation"
            "targeting" -> "consentTargeting"
            else -> null
        }
    }

    fun setSendStats(enabled: Boolean) {
        viewModelScope.launch {
            val consentId = consentId ?: return@launch
            analytics.eventSetting("gdpr_send_stats", toConsentKey(consentId), enabled)

            // Only a non-null update result sets the consent flag and triggers the reload that
            // refreshes the published setting.
            repository.findConsent(consentId)?.also {
                repository.updateSetting(it.setting as String, enabled)?.also {
                    sharedPrefs.hasConsentBeenGiven = true
                    loadConsent(consentId)
                }
            }
        }
    }

    override fun onCleared() {
        super.onCleared()
        disposables.dispose()
    }

    suspend fun translate(label: String): String =
        translator.translateAsync(label)

    companion object {
        private const val TAG = "GdprSettingViewModel"
    }
}
