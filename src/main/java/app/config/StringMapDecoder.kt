/*
 * Parses a JSON object into a String map; empty text yields null.
 */
package app.config

object StringMapDecoder : (AppPreferences, String) -> Map<String, String>? {
    override fun invoke(preferences: AppPreferences, value: String): Map<String, String>? =
        preferences.gson.fromJson(value, StringMapType().type)
}
