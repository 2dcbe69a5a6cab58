/*
 * Parses a JSON array of strings from stored text; empty text gives null.
 */
package app.config

object StringListDecoder : (AppPreferences, String) -> List<String>? {
    override fun invoke(preferences: AppPreferences, value: String): List<String>? =
        preferences.gson.fromJson(value, StringListType().type)
}
