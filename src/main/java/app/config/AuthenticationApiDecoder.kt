/*
 * Parses stored JSON into an AuthenticationApi with the preferences' Gson; empty text gives null.
 */
package app.config

import app.norvator.tv.norvator.model.deeplink.AuthenticationApi

object AuthenticationApiDecoder : (AppPreferences, String) -> AuthenticationApi? {
    override fun invoke(preferences: AppPreferences, value: String): AuthenticationApi? =
        preferences.gson.fromJson(value, AuthenticationApiType().type)
}
