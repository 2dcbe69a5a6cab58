/*
 * Writes a String map as a JSON object; null gives literal null.
 */
package app.config

object StringMapEncoder : (AppPreferences, Map<String, String>?) -> String {
    override fun invoke(preferences: AppPreferences, value: Map<String, String>?): String =
        preferences.gson.toJson(value)
}
