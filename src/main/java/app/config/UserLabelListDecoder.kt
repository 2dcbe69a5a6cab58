/*
 * Parses a JSON array into UserLabel items via the preferences' Gson; empty text gives null.
 */
package app.config

import app.norvator.tv.norvator.model.asset.UserLabel

object UserLabelListDecoder : (AppPreferences, String) -> List<UserLabel>? {
    override fun invoke(preferences: AppPreferences, value: String): List<UserLabel>? =
        preferences.gson.fromJson(value, UserLabelListType().type)
}
