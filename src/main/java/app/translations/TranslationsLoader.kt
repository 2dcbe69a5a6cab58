/*
 * Downloads one language's translation JSON and hands it to the store for caching. isCachedFor
 * needs both the store's saved language and an unchanged base URL in preferences. loadTranslations
 * builds the URL from preferences, optionally tags it for staging, fetches and extracts the data,
 * then saves it before returning it.
 */
package app.translations

import android.net.Uri
import app.config.AppPreferences
import app.devices.repository.JsonFetcher
import app.norvator.tv.norvator.model.extensions.insertLanguage
import app.norvator.tv.norvator.model.tvapi.getData
import com.google.gson.JsonObject

class TranslationsLoader(
    private val translationsRepository: TranslationsStore,
    private val translationsTransaction: JsonFetcher,
    private val sharedPrefs: AppPreferences
) {
    companion object {
        private const val STAGE = "stage"
        private const val UAT = "uat"
    }

    fun isCachedFor(langCode: String, oldUrl: String?): Boolean {
        return translationsRepository.isLanguageSaved(langCode) &&
                sharedPrefs.translationsBaseUrl == oldUrl
    }

    suspend fun loadTranslations(langCode: String): JsonObject? {
        // Returns null without any network call when no base URL is set or the language cannot be
        // inserted into it.
        val baseUrl = sharedPrefs.translationsBaseUrl ?: return null
        val urlWithLang = baseUrl.insertLanguage(langCode) ?: return null
        // When enabled, stage=uat is appended to the query; a URL already ending in ?a=1 becomes
        // ?a=1&stage=uat.
        val downloadUrl = if (sharedPrefs.translationsUATEnabled) buildUatUrl(urlWithLang) else urlWithLang

        val response = translationsTransaction.fetchJson(downloadUrl)
        val json = response.getData<JsonObject>()
        // Only non-null data is saved, so a failed or empty payload leaves the stored translations
        // untouched.
        if (json != null) {
            translationsRepository.saveTranslations(langCode, json)
            return json
        }
        return null
    }

    private fun buildUatUrl(urlWithLang: String): String {
        val uri = Uri.parse(urlWithLang)
        return uri.buildUpon()
            .appendQueryParameter(STAGE, UAT)
            .build()
            .toString()
    }
}
