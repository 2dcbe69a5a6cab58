/*
 * Holds the merged provision model in a state flow and answers consent questions by combining its
 * consent block with the user's stored settings JSON. setProvisionModel must run before any
 * suspend call that reads the model. Those calls take the first non-null value and suspend until
 * one exists, and isProvisionReady reports whether that has happened. Choices are written back
 * through SettingsRepository.postSettings as one JSON object per call, keyed by each option's
 * setting name.
 */
package app.consent

import androidx.core.app.NotificationManagerCompat
import app.config.AppPreferences
import app.extensions.hasSignupOrRegisterAuthentication
import mapping.ConsentMapper
import app.norvator.tv.norvator.model.tvapi.provision.ConsentOption
import app.norvator.tv.norvator.model.tvapi.provision.ConsentProperties
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.first
import settings.SettingsRepository

class ConsentManager(
    private val sharedPrefs: AppPreferences,
    private val notificationManager: NotificationManagerCompat,
    private val settingsManager: SettingsRepository,
    private val sessionProvisionProvider: ProvisionCache
) {

    /**
     * Starts null; the mapped flow below hides that null, so readers wait for setProvisionModel.
     */
    private val _mergedProvisionModel = MutableStateFlow<MergedProvisionModel?>(null)
    private val mergedProvisionModel: Flow<MergedProvisionModel> = ProvisionFlowMapper(_mergedProvisionModel)

    // Opt-in options that have no stored setting yet
    private val pairMapper: (Pair<ConsentProperties?, JsonObject?>) -> List<ConsentOption>
        get() = { (consent, settings) ->
            consent?.let { applicable ->
                applicable.options
                    .filter { option -> option.optIn && settings?.get(option.setting) == null }
            } ?: emptyList()
        }
    /**
     * setProvisionModel runs these synchronously in the order they were added; the same Runnable
     * added twice runs twice.
     */
    private val callbacks = ArrayList<Runnable>()

    /**
     * False when the provision has no consent block or no options, when consent is disabled in
     * preferences, or once consent has been recorded as given.
     */
    suspend fun isConsentRequired() = with(mergedProvisionModel.first().consent) {
        this != null && options?.isNotEmpty() == true && sharedPrefs.isConsentEnabled && !sharedPrefs.hasConsentBeenGiven
    }

    suspend fun getConsentData() = ConsentMapper().toConsentData(loadConsentPair())

    suspend fun updateSetting(settingId: String, allow: Boolean) = settingsManager.postSettings(
        JsonObject().apply {
            addProperty(settingId, allow)
        }
    )

    /**
     * Writes isAllowed to every opt-in option that names a setting, whether or not a value is
     * already stored.
     */
    suspend fun applyOptInSettings(isAllowed: Boolean) {
        getOptInOptions().applySettings(isAllowed)
    }

    private suspend fun List<ConsentOption>.applySettings(isAllowed: Boolean) {
        // Options without a setting are dropped, and nothing is posted if none remain; with
        // settings a and b and isAllowed true, one object {a: true, b: true} is posted.
        mapNotNull { it.setting }
            .takeIf { it.isNotEmpty() }
            ?.let {
                val settings = JsonObject()
                it.forEach { setting -> settings.addProperty(setting, isAllowed) }
                settingsManager.postSettings(settings)
            }
    }

    suspend fun syncNotificationSettings() {
        getConsentData()?.options?.filter { it.setting != null }?.let { consents ->
            val settings = JsonObject()
            consents.forEach { consent ->
                val value = if (consent.id == "messaging")
                    notificationManager.areNotificationsEnabled()
                else
                    consent.isAllowed
                settings.addProperty(consent.setting, value)
            }
            settingsManager.postSettings(settings)
        }
    }

    /** The opt-in options that have no stored setting yet. */
    suspend fun loadPendingOptions() = getUnsetOptInOptions()

    /**
     * Unlike applyOptInSettings(false), only opt-in options with no stored value get false, so
     * earlier choices survive; if the settings JSON is null, every opt-in option counts as unset.
     */
    suspend fun applyOptOutSettings() = getUnsetOptInOptions().applySettings(false)

    suspend fun findConsent(consentId: String) = getConsentData()?.options?.firstOrNull { it.id == consentId }

    fun getSessionProvision() = sessionProvisionProvider.cache

    fun getCurrentProvision() = _mergedProvisionModel.value

    suspend fun fetchProvision() = sessionProvisionProvider.fetchProvision()

    suspend fun getSessionJson() = sessionProvisionProvider.cacheAsJson ?: fetchSessionJson()

    private suspend fun fetchSessionJson() = sessionProvisionProvider.fetchProvisionJson()

    private suspend fun getUnsetOptInOptions() = loadConsentPair().run(pairMapper)

    private suspend fun loadConsentPair() = mergedProvisionModel.first().consent to fetchSettings()

    suspend fun fetchSettings() = settingsManager.fetchSettingsJson()

    private suspend fun getOptInOptions() = mergedProvisionModel.first().consent?.options
        ?.filter { it.setting != null && it.optIn }
        ?: emptyList()

    private fun notifyCallbacks() = callbacks.forEach { it.run() }

    /**
     * Always fetches instead of reading the cache; a null provision counts as inactive.
     */
    suspend fun isProvisionActive() =
        sessionProvisionProvider.fetchProvision()?.let { it.hasSignupOrRegisterAuthentication() } ?: false

    fun addCallback(onProvisionChanged: Runnable) {
        callbacks.add(onProvisionChanged)
    }

    /**
     * The value is set before the callbacks run, so a callback reading getCurrentProvision sees
     * the new model.
     */
    fun setProvisionModel(provisionModel: MergedProvisionModel) {
        _mergedProvisionModel.value = provisionModel
        notifyCallbacks()
    }

    /** The session's provision: the cached one, else fetched. */
    suspend fun getProvision() = sessionProvisionProvider.getOrFetchProvision()

    /** Whether the merged provision model has been set, so what reads it answers at once. */
    fun isProvisionReady() = _mergedProvisionModel.value != null

    companion object
}
