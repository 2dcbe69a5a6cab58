/*
 * Parses JSON into a list of AssetLabelResponse; AssetLabelListType supplies the element type that
 * erasure would lose.
 */
package app.config

import app.norvator.tv.norvator.model.tvapi.response.AssetLabelResponse

object AssetLabelListDecoder : (AppPreferences, String) -> List<AssetLabelResponse>? {
    override fun invoke(preferences: AppPreferences, value: String): List<AssetLabelResponse>? =
        preferences.gson.fromJson(value, AssetLabelListType().type)
}
