/*
 * Parses a JSON object into a string-to-string map; empty text gives null.
 */
package app.config

object ExtraStringMapDecoder : (AppPreferences, String) -> Map<String, String>? {
    override fun invoke(preferences: AppPreferences, value: String): Map<String, String>? =
        preferences.gson.fromJson(value, ExtraStringMapType().type)
}
