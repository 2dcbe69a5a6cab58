/*
 * Turns translation keys into display text by looking each key up in the map from
 * TranslationsStore, inserting any format arguments, and replacing bracketed placeholders such as
 * [LANG] with values from preferences, feature config or the stored label variables. The text then
 * goes through the TextProcessor markup step and AppUtils.fromHtml. Every public variant ends in
 * translateAndFormat or translateStringAsync. The blocking variants wrap the suspend ones in
 * runBlocking, and the code-suffixed variants add appendToErrorCode afterwards.
 */
package app.di2

import android.net.Uri
import app.config.AppPreferences
import app.config2.FeatureConfig
import app.language2.toLocale
import app.norvator.tv.norvator.model.extensions.appendToErrorCode
import app.norvator.tv.norvator.model.tvapi.insertArgs
import app.norvator.tv.norvator.model.tvapi.translate
import app.translations.TranslationsStore
import app.util2.AppUtils
import kotlinx.coroutines.runBlocking
import kotlinx.coroutines.withContext
import org.kefirsf.bb.TextProcessor
import kotlinx.coroutines.Dispatchers

class TranslatorImpl(
    private val translations: TranslationsStore,
    private val sharedPreferencesHelper: AppPreferences,
    private val flavorConstantsKt: FeatureConfig,
    private val processor: TextProcessor
) : Translator {

    /**
     * Read once at construction, so changing the preference later has no effect on an existing
     * instance. When it is set, translateAndFormat returns keys untranslated.
     */
    private val shouldShowTranslationKeys = sharedPreferencesHelper.isShowWeblateKeywords()


    private fun loadTranslations(): Map<String, String> {
        return translations.getTranslations()
    }


    /**
     * Resolves the fixed tokens directly. For any other token it strips the brackets, looks the
     * name up in map, and resolves placeholders inside the found value too. An unknown token comes
     * back unchanged, e.g. "[FOO]" with no "FOO" entry stays "[FOO]".
     */
    private suspend fun resolvePlaceholder(map: Map<String, String>, match: String): String {
        val locale = sharedPreferencesHelper.languageCode.toLocale()
        return when (match) {
            LANGUAGE_VARIABLE -> locale.toString()
            LANGUAGE_2_VARIABLE -> locale.language
            RESELLERID -> sharedPreferencesHelper.resellerId ?: ""
            BRANDKEY -> flavorConstantsKt.appsFlyerKey
            SUBSCRIBERID -> sharedPreferencesHelper.subscriberId ?: ""
            else -> map[match.stripBrackets()]?.let { translateStringAsync(it) } ?: match
        }
    }

    /**
     * Removes square brackets from a string.
     * Example: `[LANG]` -> `LANG`
     */
    private fun String.stripBrackets(): String = this.replace(removeBracketsRegex, "")

    /**
     * Runs on Dispatchers.IO. Translation happens first, then argument insertion, then placeholder
     * resolution, then markup. Because placeholders are resolved after insertArgs, argument values
     * containing tokens like [LANG] are resolved as well.
     */
    private suspend fun translateAndFormat(
        translationKey: String,
        vararg formatArgs: Any?
    ): CharSequence = withContext(Dispatchers.IO) {
        if (shouldShowTranslationKeys) {
            return@withContext translationKey
        }

        val translatedText = translationKey.translate(loadTranslations()).let {
            // With no arguments insertArgs is skipped, so an empty vararg leaves the translated
            // text untouched.
            if (formatArgs.isNotEmpty()) it.insertArgs(*formatArgs) else it
        }

        // The markup and fromHtml steps run only here. The placeholder-only path
        // (translateStringAsync) returns plain text.
        AppUtils.fromHtml(translateStringAsync(translatedText).applyMarkup())
    }

    /**
     * Translate with markup
     */
    private suspend fun translateSpannedAsync(
        translationKey: String,
        vararg formatArgs: Any?
    ): CharSequence {
        // Returns the CharSequence without calling toString, unlike translateAsync and
        // translateArgs.
        return withContext(Dispatchers.IO) {
            translateAndFormat(
                translationKey,
                *formatArgs
            )
        }
    }

    override suspend fun translateAsync(
        translationKey: String,
        vararg formatArgs: Any
    ): String {
        return withContext(Dispatchers.IO) {
            translateAndFormat(translationKey, *formatArgs).toString()
        }
    }

    override fun translate(translationKey: String, vararg formatArgs: Any): String {
        return runBlocking {
            // With no translations loaded yet the key itself is returned.
            if (loadTranslations().isEmpty()) {
                return@runBlocking translationKey
            }
            translateAsync(translationKey, *formatArgs)
        }
    }


    override suspend fun translateOrElseAsync(
        translationKey: String?,
        vararg formatArgs: Any?,
        otherwise: () -> String
    ): String {
        return withContext(Dispatchers.IO) {
            // In key-display mode a null key yields "" and otherwise is never called.
            if (shouldShowTranslationKeys) {
                return@withContext translationKey ?: ""
            }

            // A null, empty or whitespace-only key falls back to otherwise(). Any other key is
            // translated through the blocking translateArgs.
            return@withContext translationKey?.takeIf(String::isNotBlank)?.let {
                translateArgs(
                    it,
                    *formatArgs
                )
            } ?: otherwise()
        }
    }

    override suspend fun translateListAsync(translationKey: String, formatArgs: List<Any?>): String {
        // Spreads the list as varargs, so an empty list means no insertArgs call.
        val args = formatArgs.toTypedArray()
        return translateAndFormat(translationKey, *args).toString()
    }

    override fun translateWithCodeList(
        translationKey: String, errorCode: String?, formatArgs: List<Any?>
    ): String {
        return runBlocking {
            translateListAsync(translationKey, formatArgs).appendToErrorCode(errorCode)
        }
    }

    override fun translateWithCode(
        translationKey: String,
        errorCode: String?,
        vararg formatArgs: Any?
    ): String = translateArgs(
        translationKey, *formatArgs
    ).appendToErrorCode(errorCode)

    override fun translateArgs(translationKey: String?, vararg formatArgs: Any?): String {
        return runBlocking {
            // A null key is translated as "".
            translateAndFormat(translationKey ?: "", *formatArgs).toString()
        }
    }

    override fun translateList(translationKey: String, formatArgs: List<Any?>): String {
        return runBlocking {
            translateListAsync(translationKey, formatArgs)
        }
    }

    /**
     * Replaces every known placeholder in [string] with its resolved value.
     */
    override suspend fun translateStringAsync(string: String): String {
        // Matches only brackets around one or more word characters, so "[LANG2]" matches but
        // "[my-key]" and "[]" do not.
        val matches = knownPlaceholdersRegex.findAll(string).toList()

        if (matches.isEmpty()) return string

        val translations = sharedPreferencesHelper.labelVariables
        var result = string

        matches.forEach {
            val placeholder = it.value
            // String.replace substitutes every occurrence. When a token appears twice, the first
            // pass replaces both, and the second pass finds nothing left to change.
            result = result.replace(placeholder, resolvePlaceholder(translations, placeholder))
        }

        return result
    }

    override fun translateOrElse(
        translationKey: String?,
        vararg formatArgs: Any?,
        otherwise: () -> String
    ): String =
        runBlocking {
            translateOrElseAsync(translationKey, *formatArgs, otherwise = otherwise)
        }

    override fun translateWithCodeOrElse(
        translationKey: String?,
        errorCode: String?, vararg formatArgs: Any?,
        otherwise: () -> String
    ): String = translateOrElse(
        translationKey, *formatArgs, otherwise = otherwise
    ).appendToErrorCode(errorCode)

    override fun translateSpanned(
        translationKey: String?, vararg formatArgs: Any?
    ): CharSequence = runBlocking {
        translateSpannedAsync(translationKey ?: "", *formatArgs)
    }


    private fun String.applyMarkup(): String {
        // Applies the TextProcessor to the text before it reaches fromHtml, so the processor's
        // output is what fromHtml receives.
        return processor.process(this)
    }

    override suspend fun fetchTranslationAsync(
        string: String
    ): String = translateStringAsync(string).let {
        val tldCountry = sharedPreferencesHelper.selectedCountry
        // Only when a country is selected is the resolved text parsed as a Uri and given a
        // tldCountry query parameter. For example, "/path?a=1" with country "de" becomes
        // "/path?a=1&tldCountry=de". Otherwise the resolved text is returned as is.
        val builder = tldCountry?.let { code -> Uri.parse(it).buildUpon().appendQueryParameter(TLD_COUNTRY, code) }

        builder?.build()?.toString() ?: it
    }

    override suspend fun translateWithCodeAsync(
        translationKey: String,
        errorCode: String?,
        formatArgs: List<Any?>
    ): String = translateListAsync(translationKey, formatArgs).appendToErrorCode(errorCode)

    companion object {
        private val knownPlaceholdersRegex = Regex("\\[\\w+\\]")
        // Removes every square bracket anywhere in the string, not just the outer pair.
        private val removeBracketsRegex = Regex("\\[|\\]")

        private const val TLD_COUNTRY = "tldCountry"
        private const val SUBSCRIBERID = "[SUBSCRIBERID]"
        private const val RESELLERID = "[RESELLERID]"
        private const val LANGUAGE_VARIABLE = "[LANG]"
        private const val LANGUAGE_2_VARIABLE = "[LANG2]"
        private const val BRANDKEY = "[BRANDKEY]"
    }
}
