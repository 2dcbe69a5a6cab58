package shorts

import android.content.Context
import androidx.media3.exoplayer.ExoPlayer
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import app.player.bitrate.StatisticController
import app.tracking.EventTracker
import tv.norvator.shorts.ShortsView
import tv.zenmetor.smartlib.session.streaming.StreamingSession

/**
 * Implemented by the application context: what the shorts player takes from the app (the
 * analytics tracker, a streaming session for a short's player, the playback statistics, the user
 * agent) and the injection of a ShortsView.
 */
interface ShortsSessionProvider {
    fun getEngagementStats(): EventTracker

    fun createStreamingSession(player: ExoPlayer, assetMediaUrl: AssetMediaUrl): StreamingSession?

    fun getMessaging(): StatisticController

    fun getDeviceToken(context: Context): String

    fun bindShortsView(shortsView: ShortsView)
}
