/*
 * Writes a string-to-string map as a JSON object; null becomes literal null.
 */
package app.config

object ExtraStringMapEncoder : (AppPreferences, Map<String, String>?) -> String {
    override fun invoke(preferences: AppPreferences, value: Map<String, String>?): String =
        preferences.gson.toJson(value)
}
