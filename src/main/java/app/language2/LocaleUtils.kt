package app.language2

import android.content.res.Resources
import androidx.core.os.ConfigurationCompat
import androidx.core.os.LocaleListCompat
import java.util.Locale
import java.util.MissingResourceException

/** Iso2 or Iso3 [de, deu], Iso2+Region [de_DE], or Iso3+Region [deu_DEU] */
fun String.toLocale(): Locale {
    // Only the first two parts are used, so "de_DE_x" becomes Locale("de", "DE").
    val parts = split("_")

    return if (parts.size == 1) {
        // The code is unified first ("ger" -> "deu") and then matched against both iso2 and iso3.
        // The first matching locale may carry a country.
        val unifiedLangIso3 = LanguageRepository.getLanguageCodeMap()[this] ?: this
        Locale.getAvailableLocales().firstOrNull { locale: Locale ->
            locale.language == unifiedLangIso3 || locale.iso3LanguageOrNull() == unifiedLangIso3
        } ?: Locale.forLanguageTag(parts[0])
    } else {
        Locale(parts[0], parts[1])
    }
}

fun String.toIso3Language(): String? = this.toLocale().iso3LanguageOrNull()

fun Locale.iso3LanguageOrNull(): String? {
    return try {
        // Throws for locales that have no three-letter code. Null lets callers skip them.
        getISO3Language() //throws MissingResourceException
    } catch (e: MissingResourceException) {
        e.printStackTrace()
        null
    }
}

fun getSystemLocale(): Locale =
    ConfigurationCompat.getLocales(Resources.getSystem().configuration).let { localeList: LocaleListCompat ->
        if (localeList.size() >= 1)
            // An empty system list falls back to Locale.getDefault().
            localeList.get(0) else null
    } ?: Locale.getDefault()

/**
 * Maps a bibliographic iso3 code to its terminology form, e.g. "cze" to "ces".
 * @return the mapped code, or this code if it has no mapping
 * */
fun String.unifyLanguageIso3(): String {
    return LanguageRepository.getLanguageCodeMap()[this] ?: this
}

