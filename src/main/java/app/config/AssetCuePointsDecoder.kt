/*
 * Parses stored JSON into AssetCuePoints with the preferences' Gson; empty text yields null.
 */
package app.config

import app.norvator.tv.norvator.model.tvapi.AssetCuePoints

object AssetCuePointsDecoder : (AppPreferences, String) -> AssetCuePoints? {
    override fun invoke(preferences: AppPreferences, value: String): AssetCuePoints? =
        preferences.gson.fromJson(value, AssetCuePointsType().type)
}
