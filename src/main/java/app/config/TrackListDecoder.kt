/*
 * Parses a JSON array into typed TrackPerMemberData items via TrackListType; empty text gives
 * null.
 */
package app.config

import app.norvator.tv.norvator.model.player.TrackPerMemberData

object TrackListDecoder : (AppPreferences, String) -> List<TrackPerMemberData>? {
    override fun invoke(preferences: AppPreferences, value: String): List<TrackPerMemberData>? =
        preferences.gson.fromJson(value, TrackListType().type)
}
