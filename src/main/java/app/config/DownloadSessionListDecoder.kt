/*
 * Parses stored JSON into a list of DownloadPlaybackSession; DownloadSessionListType gives Gson
 * the element type, and empty text gives null.
 */
package app.config

import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession

object DownloadSessionListDecoder : (AppPreferences, String) -> List<DownloadPlaybackSession>? {
    override fun invoke(preferences: AppPreferences, value: String): List<DownloadPlaybackSession>? =
        preferences.gson.fromJson(value, DownloadSessionListType().type)
}
