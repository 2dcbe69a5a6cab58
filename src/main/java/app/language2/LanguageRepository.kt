/*
 * Holds fixed language lookup data: a map from bibliographic iso3 codes to terminology codes,
 * cached in MemoryCache; display names keyed by language_REGION codes; and a roaming message
 * picked by the stored language. LanguageManager and the locale helpers unify codes through
 * getLanguageCodeMap before looking them up in locale-based tables.
 */
package app.language2

import app.config.AppPreferences
import app.util2.MemoryCache
import java.util.HashMap

object LanguageRepository {
    @Suppress("UNCHECKED_CAST")
    fun getLanguageCodeMap(): HashMap<String, String> {
        // Only the first call without a cached entry builds the map. Later calls cast whatever is
        // stored under the key, so a non-HashMap stored there would throw ClassCastException.
        if (MemoryCache.contains(LANGUAGE_CODES_CACHE_KEY)) {
            return MemoryCache.get(LANGUAGE_CODES_CACHE_KEY) as HashMap<String, String>
        }
        // Keys are bibliographic codes and values are terminology codes, as used by
        // Locale.getISO3Language, so both spellings resolve to one key.
        val languageCodesMap = hashMapOf(
            "alb" to "sqi", // Albanian
            "arm" to "hye", // Armenian
            "baq" to "eus", // Basque
            "tib" to "bod", // Tibetan
            "bur" to "mya", // Burmese
            "cze" to "ces", // Czech
            "chi" to "zho", // Chinese
            "wel" to "cym", // Welsh
            "ger" to "deu", // German
            "get" to "deu", // Deutsche
            "dut" to "nld", // Dutch
            "gre" to "ell", // Greek
            "baq" to "eus", // Basque
            "per" to "fas", // Persian
            "fre" to "fra", // French
            "ice" to "isl", // Icelandic
            "geo" to "kat", // Georgian
            "mac" to "mkd", // Macedonian
            "may" to "msa", // Malay
            "rum" to "ron", // Romanian
            "slo" to "slk", // Slovak
            "geo" to "kat", // Georgian
        )
        MemoryCache.put(LANGUAGE_CODES_CACHE_KEY, languageCodesMap)
        return languageCodesMap
    }

    private const val LANGUAGE_CODES_CACHE_KEY = "language_codes_cache_key"
    /**
     * Keys are full language_REGION codes, so a bare "de" finds no name here. A new map is built
     * on each call.
     */
    fun getLanguageNames() = mapOf(
        "en_US" to "English", // United States
        "vi_VN" to "Tiếng Việt", // Vietnam
        "cs_CZ" to "Čeština", // Czech Republic
        "de_AT" to "Deutsch", // Austria
        "de_DE" to "Deutsch", // Germany
        "fr_BE" to "Français", // Belgium
        "nl_BE" to "Vlaams", // Belgium
        "nl_NL" to "Nederlands", // Netherlands
        "sk_SK" to "Slovenčina", // Slovakia
        "nb_NO" to "Norsk", // Norwegian Bokmål
        "ro_RO" to "Română", // Romania
        "hu_HU" to "Magyar", // Hungary
        "my_MM" to "မြန်မာ", // Burma
        "pl_PL" to "Polski", // Poland
        "bg_BG" to "Български", // Bulgaria
        "sr_RS" to "Srpski", // Serbia
        "hr_HR" to "Hrvatski", // Croatia
        "sl_SI" to "Slovenski", // Slovenia
        "mk_MK" to "Македонски", // North Macedonia
    )

    /**
     * Only the exact code "ro_RO" selects the Romanian text. Every other code, including plain
     * "ro", gets the English message.
     */
    fun getRoamingMessage(sharedPrefs: AppPreferences): String {
        return when (sharedPrefs.languageCode) {
            "ro_RO" -> "Acest conținut nu poate fi accesat în roaming"
            else -> "This content can not be accessed in roaming"
        }
    }
}
