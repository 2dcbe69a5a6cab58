/*
 * Writes any value, null included, as JSON through the preferences' Gson.
 */
package app.config

object AnyValueEncoder : (AppPreferences, Any?) -> String {
    override fun invoke(preferences: AppPreferences, value: Any?): String =
        preferences.gson.toJson(value)
}
