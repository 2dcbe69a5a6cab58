/*
 * Writes a DownloadPlaybackSession list as a JSON array via the preferences' Gson; a null list
 * becomes the literal null.
 */
package app.config

import app.norvator.tv.norvator.model.download_to_go.DownloadPlaybackSession

object DownloadSessionListEncoder : (AppPreferences, List<DownloadPlaybackSession>?) -> String {
    override fun invoke(
        preferences: AppPreferences,
        value: List<DownloadPlaybackSession>?
    ): String =
        preferences.gson.toJson(value)
}
