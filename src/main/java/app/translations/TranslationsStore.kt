/*
 * Contract for saving translations per language, reading them back and observing each newly saved
 * language.
 */
package app.translations

import com.google.gson.JsonObject

interface TranslationsStore {
    fun getNewTranslationsEvent(): TranslationsFlow

    fun getTranslations(): Map<String, String>

    fun isLanguageSaved(langCode: String): Boolean

    fun saveTranslations(langCode: String, translations: JsonObject)
}
