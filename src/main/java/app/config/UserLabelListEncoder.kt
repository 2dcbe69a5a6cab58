/*
 * Writes a UserLabel list as a JSON array; a null list becomes literal null.
 */
package app.config

import app.norvator.tv.norvator.model.asset.UserLabel

object UserLabelListEncoder : (AppPreferences, List<UserLabel>?) -> String {
    override fun invoke(preferences: AppPreferences, value: List<UserLabel>?): String =
        preferences.gson.toJson(value)
}
