/*
 * Writes a TrackPerMemberData list as a JSON array via the preferences' Gson; null becomes literal
 * null.
 */
package app.config

import app.norvator.tv.norvator.model.player.TrackPerMemberData

object TrackListEncoder : (AppPreferences, List<TrackPerMemberData>?) -> String {
    override fun invoke(preferences: AppPreferences, value: List<TrackPerMemberData>?): String =
        preferences.gson.toJson(value)
}
