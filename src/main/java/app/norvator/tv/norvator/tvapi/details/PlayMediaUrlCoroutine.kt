/*
 * Routes a possibly missing media URL: null calls onNoMediaUrl, any other value is played by the
 * activity.
 */
package app.norvator.tv.norvator.tvapi.details

import app.norvator.tv.norvator.model.player.response.MediaUrl

internal suspend fun PlayMediaUrlCoroutine(
    activityExtension: MediaUrl?,
    activity: TvApiDetailsActivity
) {
    if (activityExtension == null) {
        activity.onNoMediaUrl()
    } else {
        activity.playMediaUrl(activityExtension)
    }
}
