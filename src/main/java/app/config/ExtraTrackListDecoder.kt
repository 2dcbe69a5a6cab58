/*
 * Parses a JSON array into TrackPerMemberData items, using ExtraTrackListType so Gson builds typed
 * elements.
 */
package app.config

import app.norvator.tv.norvator.model.player.TrackPerMemberData

object ExtraTrackListDecoder : (AppPreferences, String) -> List<TrackPerMemberData>? {
    override fun invoke(preferences: AppPreferences, value: String): List<TrackPerMemberData>? =
        preferences.gson.fromJson(value, ExtraTrackListType().type)
}
