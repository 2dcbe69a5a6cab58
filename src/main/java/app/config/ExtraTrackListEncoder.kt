/*
 * Writes a TrackPerMemberData list as a JSON array; a null list becomes literal null.
 */
package app.config

import app.norvator.tv.norvator.model.player.TrackPerMemberData

object ExtraTrackListEncoder : (AppPreferences, List<TrackPerMemberData>?) -> String {
    override fun invoke(preferences: AppPreferences, value: List<TrackPerMemberData>?): String =
        preferences.gson.toJson(value)
}
