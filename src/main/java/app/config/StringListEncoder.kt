/*
 * Writes a string list as a JSON array; null becomes literal null.
 */
package app.config

object StringListEncoder : (AppPreferences, List<String>?) -> String {
    override fun invoke(preferences: AppPreferences, value: List<String>?): String =
        preferences.gson.toJson(value)
}
