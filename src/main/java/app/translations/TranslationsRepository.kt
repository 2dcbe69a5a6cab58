/*
 * Keeps the current translations in a private SharedPreferences file and an in-memory map, and
 * announces each saved language on a replaying flow. saveTranslations replaces the preferences
 * file and the memory map together, then emits the language code from the given scope.
 * getTranslations reads preferences only while nothing is cached. The saved language code lives
 * only in memory, so isLanguageSaved is false for a new instance even when preferences still hold
 * data.
 */
package app.translations

import android.content.Context
import android.content.SharedPreferences
import com.google.gson.JsonObject
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.channels.BufferOverflow
import kotlinx.coroutines.flow.MutableSharedFlow
import kotlinx.coroutines.launch

class TranslationsRepository(
    private val context: Context,
    private val scope: CoroutineScope
) : TranslationsStore {

    companion object {
        private const val kSharedPref = "kSPTranslations"
    }

    private var cachedTranslations: Map<String, String>? = null
    private var savedTranslationsLang: String? = null

    /**
     * A replay of one hands the latest language code to late collectors, and dropping the oldest
     * keeps emit from suspending.
     */
    private val _newTranslationsEvent = MutableSharedFlow<String>(
        replay = 1,
        onBufferOverflow = BufferOverflow.DROP_OLDEST
    )
    private val newTranslationsEvent = TranslationsFlow(_newTranslationsEvent)

    private val prefs by lazy {
        context.getSharedPreferences(kSharedPref, Context.MODE_PRIVATE)
    }

    override fun isLanguageSaved(langCode: String): Boolean {
        return langCode == savedTranslationsLang
    }

    override fun getTranslations(): Map<String, String> {
        // The cast relies on every stored value being a string, which saveTranslations keeps by
        // writing only strings; a failed cast yields an empty map.
        return cachedTranslations ?: (prefs.all as? Map<String, String> ?: emptyMap()).also {
            cachedTranslations = it
        }
    }

    override fun saveTranslations(langCode: String, translations: JsonObject) {
        savedTranslationsLang = langCode
        val prefs = getSharedPreferences().edit()

        // Clearing first removes keys that the new language no longer has.
        prefs.clear()

        val hashMap = HashMap<String, String>(translations.size())

        for ((key, element) in translations.entrySet()) {
            // asString works only for JSON primitives and throws for nested objects or arrays.
            val value = element.asString
            hashMap[key] = value
            prefs.putString(key, value)
        }

        prefs.apply()

        cachedTranslations = hashMap

        scope.launch {
            _newTranslationsEvent.emit(langCode)
        }
    }

    override fun getNewTranslationsEvent(): TranslationsFlow {
        return newTranslationsEvent
    }

    fun getSharedPreferences(): SharedPreferences {
        return prefs
    }
}
