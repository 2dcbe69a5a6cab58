/*
 * Writes an AuthenticationApi as JSON via the preferences' Gson; null becomes the JSON literal
 * null.
 */
package app.config

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi

object AuthenticationApiEncoder : (AppPreferences, AuthenticationApi?) -> String {
    override fun invoke(preferences: AppPreferences, value: AuthenticationApi?): String =
        preferences.gson.toJson(value)
}
