/*
 * Keeps a LanguagesModel state flow that is rebuilt from three observed preferences (chosen code,
 * available codes, flag base URL) and records language changes. The constructor starts that
 * collection and fills isoMap from the platform's available locales. setLanguage writes the chosen
 * code to preferences, pushes the matching Locale into the shared mutableAppLocale flow and can
 * post it to the settings backend. mapIso3ToLanguage uses isoMap to turn an iso3 code into its
 * iso2 form.
 */
package app.language2

import app.config.AppPreferences
import app.norvator.tv.norvator.model.extensions.insertLanguage
import app.norvator.tv.norvator.model.tvapi.lang.LanguageItem
import app.norvator.tv.norvator.model.tvapi.lang.LanguagesModel
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.NonCancellable
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.combine
import kotlinx.coroutines.launch
import kotlinx.coroutines.withContext
import settings.SettingsRepository
import java.util.Locale

class LanguageManager(
    private val sharedPrefs: AppPreferences,
    private val settingsManager: SettingsRepository,
    private val coroutineScope: CoroutineScope,
    private val mutableAppLocale: MutableStateFlow<Locale>,
) {
    /**
     * Holds a default LanguagesModel until the combined preference flows first produce a value.
     */
    private val model = MutableStateFlow(LanguagesModel())
    val modelFlow: Flow<LanguagesModel> get() = model
    /**
     * Keyed by the unified iso3 code, so a bibliographic code such as "ger" is never a key;
     * mapIso3ToLanguage unifies its input before the lookup.
     */
    private val isoMap = mutableMapOf<String, String>() // Iso3 -> Iso2

    init {
        initLanguageFlow()

        // For example, de_DE gives iso3 "deu", which has no entry in the code map, so
        // isoMap["deu"] = "de". Locales whose iso3 lookup fails return null and are skipped.
        Locale.getAvailableLocales().forEach { locale: Locale ->
            locale.iso3LanguageOrNull()?.let {
                LanguageRepository.getLanguageCodeMap()[it] ?: it
            }?.let { isoMap[it] = locale.language }
        }
    }

    /** sets: appCurrentLanguage */
    private fun initLanguageFlow() {
        // combine emits only after each of the three preference flows has produced a value, and it
        // rebuilds the model whenever any one of them changes.
        coroutineScope.launch {
            combine(
                sharedPrefs.observePrefs { sharedPrefs.languageCode },
                sharedPrefs.observePrefs { sharedPrefs.availableLanguages },
                sharedPrefs.observePrefs { sharedPrefs.countryFlagsBaseUrl },
            ) { languageCode, allLanguages, countryFlagsBaseUrl ->

                buildLanguagesModel(
                    languageCode = languageCode,
                    allLanguages = allLanguages,
                    countryFlagsBaseUrl = countryFlagsBaseUrl,
                )

            }.collect { model.value = it }
        }
    }

    /**
     * For example, languageCode "de_DE" gives chosenLanguage "Deutsch". An item's name falls back
     * from the fixed names map to the locale's own display language, then to the raw code. Flag
     * URLs stay null when no base URL is stored.
     */
    private fun buildLanguagesModel(
        languageCode: String,
        allLanguages: List<String>,
        countryFlagsBaseUrl: String?,
    ): LanguagesModel {
        val languageNamesMap: Map<String, String> = LanguageRepository.getLanguageNames()

        return LanguagesModel(
            chosenLanguage = languageNamesMap[languageCode] ?: languageCode,

            chosenLanguageCountryFlagUrl =
                if (countryFlagsBaseUrl != null) countryFlagsBaseUrl.insertLanguage(languageCode) else null,

            availableLanguages = allLanguages.map { lang ->
                val locale = lang.toLocale()

                LanguageItem(
                    code = lang,
                    name = languageNamesMap[lang] ?: locale.getDisplayLanguage(locale) ?: lang,
                    isChosen = lang == languageCode,
                    countryFlagUrl = countryFlagsBaseUrl?.insertLanguage(lang)
                )
            }

        )
    }

    /**
     * Posts a one-property JSON object of the form {"language": langCode}.
     */
    private suspend fun sendLanguageSettings(langCode: String) {
        val settings = JsonObject().apply {
            addProperty("language", langCode)
        }
        settingsManager.postSettings(settings)
    }

    /** SharedPrefs is changed, the appLocale Flow is changed*/
    suspend fun setLanguage(langCode: String, postSettings: Boolean = false) = withContext(Dispatchers.IO + NonCancellable) {
        // Runs on IO and is NonCancellable, so once started the preference write, the emit and the
        // optional post all finish even if the caller is cancelled. Returns false, with no change,
        // when both the stored code and the current locale's language already match.
        val locale = langCode.toLocale()
        if (sharedPrefs.languageCode == langCode && mutableAppLocale.value.language == locale.language) {
            return@withContext false
        }

        // The preference is written before the locale is emitted, so collectors of
        // mutableAppLocale read the new code.
        sharedPrefs.languageCode = langCode
        mutableAppLocale.emit(locale)
        if (postSettings)
            sendLanguageSettings(langCode)
        true
    }

    /**
     * For example, "ger" is unified to "deu", and isoMap maps that to "de". Codes missing from
     * isoMap are returned unchanged, and null gives null.
     */
    fun mapIso3ToLanguage(iso3Lang: String?): String? {
        if (iso3Lang == null) return null
        return isoMap[LanguageRepository.getLanguageCodeMap()[iso3Lang] ?: iso3Lang] ?: iso3Lang
    }
}
