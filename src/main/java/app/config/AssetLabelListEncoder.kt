/*
 * Writes an AssetLabelResponse list as JSON via the preferences' Gson; a null list gives the JSON
 * literal null.
 */
package app.config

import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse

object AssetLabelListEncoder : (AppPreferences, List<AssetLabelResponse>?) -> String {
    override fun invoke(preferences: AppPreferences, value: List<AssetLabelResponse>?): String =
        preferences.gson.toJson(value)
}
