package app.media.tracks2

import androidx.media3.common.Format
import java.util.Locale
import java.util.MissingResourceException

/**
 * The format's language as an ISO 639-2 (three-letter) code, e.g. "en" or "en-US" gives "eng";
 * a code that has no three-letter form is returned as it is, and no language gives null.
 */
fun Format.getIso3LanguageOrDefault(): String? {
    val language = language?.takeIf { it.isNotBlank() } ?: return null
    return try {
        Locale.forLanguageTag(language).isO3Language.ifEmpty { language }
    } catch (e: MissingResourceException) {
        language
    }
}
