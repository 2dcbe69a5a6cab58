/*
 * Parses merged provision and profile JSON into a typed response, stores its system, branding, UI
 * and consent values in AppPreferences, and returns a model with a freshly built UI structure.
 * mergeProvision remembers hashes of the last merged JSON and settings strings, so a repeat of the
 * same input only rebuilds the model and skips every save. saveProvision clears those hashes
 * before storing a Provision, so the next merge compares against zero instead of the earlier
 * input. Language handling runs in a fixed order: the available list picks and applies a locale
 * first, then translations load for the stored code. The chosen locale is written to preferences
 * and emitted on the shared MutableStateFlow.
 */
package app.navbar

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import app.cache.qualityList
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.di2.Translator
import app.merge.ArrayMergeConfig
import app.language2.toIso3Language
import app.language2.toLocale
import app.vellaro.parsePvrVariants
import app.norvator.tv.norvator.migration_process.rebranding.RebrandingMigrator
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.model.tvapi.provision.BrandingProperties
import app.norvator.tv.norvator.model.tvapi.provision.ConsentData
import app.norvator.tv.norvator.model.tvapi.provision.LegacySystemParams
import app.norvator.tv.norvator.model.tvapi.provision.Provision
import app.norvator.tv.norvator.model.tvapi.provision.SystemPropertiesParams
import app.norvator.tv.norvator.model.tvapi.response.LanguageResponse
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionModel
import app.norvator.tv.norvator.model.tvapi.response.MergedProvisionResponse
import app.norvator.tv.norvator.model.tvapi.response.SystemResponse
import app.norvator.tv.norvator.model.tvapi.response.UiStructureResponse
import app.norvator.tv.norvator.model.tvapi.response.WellKnownResponse
import app.translations.TranslationsLoader
import consent.ConsentManager
import mapping.ConsentMapper
import com.google.gson.Gson
import com.google.gson.JsonObject
import kotlinx.coroutines.flow.MutableStateFlow
import org.json.JSONObject
import java.util.Locale
import userlabel.UserLabelMapper

class ProvisionSettingsRepository(
    private val sharedPrefs: AppPreferences,
    private val gson: Gson,
    private val jsonMerger: ArrayMergeConfig,
    private val translationsUseCase: TranslationsLoader,
    private val translator: Translator,
    private val flavorConstants: FeatureConfig,
    private val rebrandingUseCase: RebrandingMigrator,
    private val mutableAppLocale: MutableStateFlow<Locale>,
) {
    /**
     * Hash of the merged JSON string from the last merge that ran the saves; zero after
     * construction or resetMergeHashes.
     */
    private var lastMergedJsonHash: Int = 0
    private var lastSettingsJsonHash: Int = 0

    /**
     * Zeroing both hashes makes the next mergeProvision compare its input against zero rather than
     * against the previous merge.
     */
    private fun resetMergeHashes() {
        lastMergedJsonHash = 0
        lastSettingsJsonHash = 0
    }

    // Tries the given language first, then each remaining available locale until translations load.
    private suspend fun loadTranslations(
        langCode: String,
        oldUrl: String?,
        availableLocales: Iterator<String>,
    ) {
        // A cache hit for this code and the previous base URL ends the search without touching the
        // locale.
        if (translationsUseCase.isCachedFor(langCode, oldUrl)) return
        // A non-null result means translations loaded, and only then is the locale applied and
        // published.
        if (translationsUseCase.loadTranslations(langCode) != null) {
            applyAppLocale(langCode)
        } else if (availableLocales.hasNext()) {
            // Recursion consumes the shared iterator, so each available code is tried at most
            // once; when it runs out, nothing loads and the locale is left as it was.
            loadTranslations(availableLocales.next(), oldUrl, availableLocales)
        }
    }

    /**
     * Order of choice: saved locale with exact language and country (unless ignored), then device
     * language and country, then device language alone, then the last available entry. Example:
     * available de-DE and en-GB, nothing saved, device de-AT; the exact match fails and the
     * language-only match returns de-DE. The list must be non-empty, because last() throws
     * otherwise.
     */
    private fun pickLanguage(
        availableLanguages: List<String>,
        ignoreSavedLanguage: Boolean,
    ): String {
        val availableAppLocales = availableLanguages.map { it.toLocale() }
        val savedApplocale = sharedPrefs.languageCode
            ?.takeIf { it.isNotBlank() }
            ?.toLocale()
        val deviceLocale = getDeviceLocale()

        val localeByProvision = if (ignoreSavedLanguage) {
            null
        } else {
            savedApplocale?.let { savedLocale ->
                availableAppLocales.findLocale(
                    savedLocale.language,
                    savedLocale.country,
                )
            }
        }
        val localeByDevice =
            availableAppLocales.findLocale(deviceLocale.language, deviceLocale.country)
                ?: availableAppLocales.findLocale(deviceLocale.language, null)

        return localeByProvision
            ?.toString()
            ?: localeByDevice?.toString()
            ?: availableLanguages.last()
    }

    /**
     * Reads the system configuration rather than the app's resources, and falls back to
     * Locale.getDefault() when the list is empty.
     */
    private fun getDeviceLocale(): Locale {
        val systemLocales =
            ConfigurationCompat.getLocales(Resources.getSystem().configuration)
        val deviceLocale =
            if (systemLocales.size() < 1) null else systemLocales.get(0)
        return deviceLocale ?: Locale.getDefault()
    }

    /**
     * Codes without an ISO3 form are kept as given, and codes that map to the same value collapse
     * into one entry, keeping the first position.
     */
    private fun normalizeLanguageCodes(languages: List<String>): List<String> =
        languages.map { languageCode -> languageCode.toIso3Language() ?: languageCode }.distinct()

    /**
     * A new builder is created on each call, so each returned model gets its own UI structure.
     */
    private fun mapUiStructure(mergedProvisionResponse: MergedProvisionResponse) =
        UiStructureBuilder(
            translator,
            flavorConstants,
        ).build(mergedProvisionResponse.ui)

    /**
     * A null country matches any country, which gives the language-only fallback.
     */
    private fun List<Locale>.findLocale(language: String, country: String?): Locale? =
        firstOrNull { it.language == language && (country == null || it.country == country) }

    private suspend fun applyAppLocale(langCode: String) {
        val locale = langCode.toLocale()
        // Only the language part of the flow value is compared, so a matching code skips both the
        // preference write and the emit.
        if (sharedPrefs.languageCode == langCode && mutableAppLocale.value.language == locale.language) {
            return
        }

        sharedPrefs.languageCode = langCode
        mutableAppLocale.emit(locale)
    }

    /**
     * The stored code is read here, after saveSystemResponse has already run
     * saveAvailableLanguages, so it reflects the locale just picked.
     */
    private suspend fun saveLanguageSettings(langResponse: LanguageResponse) {
        val languageCode = sharedPrefs.languageCode
        // The previous URL is captured before it is overwritten, so the cache check compares
        // against the old base URL.
        val oldUrl = sharedPrefs.translationsBaseUrl
        sharedPrefs.translationsBaseUrl = langResponse.url
        sharedPrefs.countryFlagsBaseUrl = langResponse.countryFlagsBaseUrl
        sharedPrefs.preferredAudio =
            normalizeLanguageCodes(langResponse.preferredAudio ?: emptyList())
        loadTranslations(
            languageCode,
            oldUrl,
            langResponse.available.iterator(),
        )
    }

    /**
     * A null brand stores empty maps and a null terms URL, which clears earlier values.
     */
    private fun saveBranding(brand: BrandingProperties?) {
        val weblinks: Map<String, String> = brand?.operatorWebLinks ?: emptyMap()
        val labelVariables: Map<String, String> = brand?.labelVariables ?: emptyMap()

        sharedPrefs.labelVariables = labelVariables
        sharedPrefs.updateOperatorWebLinks(weblinks)
        sharedPrefs.termsAndConditionsUrl = brand?.labelVariables?.get(TNC_URL)
    }

    private suspend fun saveAvailableLanguages(
        list: List<String>?,
        shouldSkipSavedLanguage: Boolean,
    ) {
        // A null list is stored as empty; a null or empty list leaves the current locale
        // unchanged.
        sharedPrefs.availableLanguages = list ?: emptyList()
        list?.takeIf { it.isNotEmpty() }?.let {
            val languageCode = pickLanguage(it, shouldSkipSavedLanguage)
            applyAppLocale(languageCode)
        }
    }

    private fun saveLegacyParams(params: LegacySystemParams) {
        sharedPrefs.pvrVariants = params.supportedPvrVariants.parsePvrVariants()
        // A missing or non-numeric minVersion becomes 0.
        sharedPrefs.minAppVersion = params.minVersion?.toIntOrNull() ?: 0
        sharedPrefs.callCenterNumber = params.callCenterNumber
        sharedPrefs.errorInterval = params.errorInterval ?: 0
        sharedPrefs.defaultPgLevel = params.pgDefaultLevel ?: 1
    }

    /**
     * Each value falls back to a default when params or the field is null, so a missing section
     * overwrites earlier values with defaults.
     */
    private fun saveSystemProperties(params: SystemPropertiesParams?) {
        saveSmartlibParams(params)
        sharedPrefs.areMembersEnabled = params?.areMembersEnabled ?: false
        sharedPrefs.isRootCheckEnabled = params?.deviceIntegrityCheck ?: false
        sharedPrefs.isEmailpollEnabled = params?.isEmailpollEnabled ?: false
        sharedPrefs.emailpollUrl = params?.emailpollUrl
        sharedPrefs.csatBaseUrl = params?.csatBaseUrl
        sharedPrefs.qosPingInterval = params?.qosPingInterval ?: -1

        // Defaults are 30 for VOD and catch-up and 15 for EPG and PVR; AssetCuePoints takes PVR
        // before EPG.
        val vodCuePoint: Long = params?.vodCuePoint ?: 30L
        val catchupCuePoint: Long = params?.catchupCuePoint ?: 30L
        val epgCuePoint: Long = params?.epgCuePoint ?: 15L
        val pvrCuePoint: Long = params?.pvrCuePoint ?: 15L
        sharedPrefs.assetCuePoints =
            AssetCuePoints(
                vodCuePoint,
                catchupCuePoint,
                pvrCuePoint,
                epgCuePoint,
            )
        sharedPrefs.cacheValidityInSeconds = params?.cacheValiditySeconds ?: 0
        sharedPrefs.d2gBitrates = params?.d2gBitrates ?: qualityList
        sharedPrefs.strictFFWDEnabled = params?.strictFFWDEnabled ?: false
        sharedPrefs.setMarkerUpdateInterval(params?.markerUpdateInterval)
        sharedPrefs.castoolaBannersUrl = params?.castoolaBannersUrl
        sharedPrefs.rebrandImage = params?.rebrandImage
        sharedPrefs.setRebrandDelay(params?.rebrandDelay)
        sharedPrefs.migrationImage = params?.migrationImage

        sharedPrefs.setTrailerAutoplayEnabled(params?.isTrailerAutoplayEnabled ?: false)
        sharedPrefs.setTrailerAutoplayDelay(params?.trailerAutoplayDelay)

        sharedPrefs.shouldSendEventData = params?.shouldSendEventData ?: false

        sharedPrefs.isProspectModeEnabled = params?.isProspectModeEnabled ?: false
        sharedPrefs.isProspectHideMenuModeEnabled = params?.isProspectHideMenuModeEnabled ?: false
        // Unlike the other flags here, this one defaults to true.
        sharedPrefs.isNorvatorFeaturesEnabled = params?.isNorvatorFeaturesEnabled ?: true
        sharedPrefs.setLiveTvAutoplayEnabled(params?.isLiveTvAutoplayEnabled ?: false)
        sharedPrefs.setLiveTvAutoplayDelay(params?.liveTvAutoplayDelay ?: 0)
    }

    private fun saveSmartlibParams(params: SystemPropertiesParams?) {
        sharedPrefs.smartlibEnabled = params?.smartlibEnabled ?: false
        sharedPrefs.smartlibService = params?.smartlibService
        sharedPrefs.smartlibLogLevel = params?.smartlibLogLevel ?: -1
        sharedPrefs.smartlibDomainNames = params?.smartlibDomainNames
    }

    /**
     * Available languages run first because saveLanguageSettings reads the code they may set. The
     * rebranding check runs last and only when parameters exist.
     */
    private suspend fun saveSystemResponse(system: SystemResponse?, skipLanguage: Boolean = false) {
        saveAvailableLanguages(system?.language?.available, skipLanguage)
        saveSystemProperties(system?.parameters)
        system?.legacyParams?.let { saveLegacyParams(it) }
        system?.language?.let { saveLanguageSettings(it) }
        system?.parameters?.let { rebrandingUseCase.shouldMigrate(it) }
    }

    private fun saveUiStructure(ui: UiStructureResponse?) {
        sharedPrefs.setDiscoveryPageName(ui?.getDiscoveryPageName())
        // These UI values fall back to fixed defaults or empty lists when the section is absent.
        sharedPrefs.onDemandComponentID = ui?.getOnDemandComponentId() ?: "ondemand"
        saveWellKnownCollections(ui?.wellKnown)
        sharedPrefs.assetLabels = ui?.assetLabels ?: emptyList()
        sharedPrefs.userLabels = (ui?.userLabels ?: emptyList()).map {
            UserLabelMapper(it)
        }
        sharedPrefs.epgFutureDays = ui?.epg?.futureDays ?: 0
        sharedPrefs.epgPastDays = ui?.epg?.pastDays ?: 0
        sharedPrefs.upsellOption = ui?.upsell?.option
        sharedPrefs.simplifyLivePlayer = ui?.epg?.simplifyLivePlayer ?: false
    }

    /**
     * Each missing name falls back to a fixed default collection or query name.
     */
    private fun saveWellKnownCollections(wellKnown: WellKnownResponse?) {
        sharedPrefs.setRelatedCollectionName(wellKnown?.relatedCollection ?: "related")
        sharedPrefs.setEpisodesCollectionName(wellKnown?.episodesCollection ?: "episodes")
        sharedPrefs.setEpgCollectionName(wellKnown?.epgCollection ?: "epg")
        sharedPrefs.setSuggestionsQueryName(wellKnown?.suggestionsQuery ?: "suggestions")
        sharedPrefs.setLiveTvCollectionName(wellKnown?.livetvCollection ?: "livetv")
    }

    /**
     * Returns the model even when nothing is saved. Every call parses the merged JSON, and saving
     * happens only when either hash differs from the last stored one.
     */
    suspend fun mergeProvision(
        provisionJson: JSONObject?,
        profileJson: JSONObject?,
        settings: JsonObject?,
    ): MergedProvisionModel {
        val mergedJson = jsonMerger.merge(provisionJson, profileJson)
        val incomingMergedHash = mergedJson.toString().hashCode()
        // A null settings object hashes like an empty string, so it compares the same on every
        // call.
        val incomingSettingsHash = settings?.toString().orEmpty().hashCode()
        val mergedProvisionResponse: MergedProvisionResponse =
            gson.fromJson(mergedJson.toString(), MergedProvisionResponse::class.java)
        // Nothing changed since the last merge: skip saving settings again.
        if (lastMergedJsonHash == incomingMergedHash && lastSettingsJsonHash == incomingSettingsHash) {
            return mergedProvisionResponse.toModel(mapUiStructure(mergedProvisionResponse))
        } else {
            // The hashes are stored before the saves below, so if a save throws, a later identical
            // input is still skipped.
            lastMergedJsonHash = incomingMergedHash
            lastSettingsJsonHash = incomingSettingsHash
        }

        saveSystemResponse(mergedProvisionResponse.system)
        saveBranding(mergedProvisionResponse.branding)
        saveUiStructure(mergedProvisionResponse.ui)
        // Consent options come from the provision's consent section paired with the settings
        // object, and ConsentManager also receives the system parameters.
        val data: ConsentData? = ConsentMapper().toConsentData(mergedProvisionResponse.consent to settings)
        ConsentManager(mergedProvisionResponse.system?.parameters, data?.options, sharedPrefs).applyConsents()
        return mergedProvisionResponse.toModel(mapUiStructure(mergedProvisionResponse))
    }

    suspend fun saveProvision(provision: Provision) {
        // Resetting first makes the next mergeProvision redo its saves.
        resetMergeHashes()
        provision.system?.let {
            // The saved language is ignored here, so the locale is picked from the device and the
            // available list.
            saveSystemResponse(it, skipLanguage = true)
        }
        // This runs saveLanguageSettings a second time, because saveSystemResponse already does so
        // whenever a language section exists.
        provision.system?.language?.let {
            saveLanguageSettings(it)
        }
        saveBranding(provision.branding)
    }

    companion object {
        /**
         * Key in the branding label variables whose value is stored as the terms and conditions
         * URL.
         */
        private const val TNC_URL = "TNC_URL"
    }
}
