/*
 * Builds the expert-mode ExoPlayer. Unlike ExoPlayerFactory, it makes its own bitrate-limited
 * track selector, tied to the expert-mode stats tracker and given a fresh exclusion controller. It
 * also sets no audio attributes, so the builder defaults apply and the player does not manage
 * audio focus.
 */
package app.player.di

import android.app.Application
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.player.bitrate.BitrateExclusionController
import app.player.bitrate.BitrateLimitedTrackSelector
import app.player.bitrate.NorvatorBandwidthMeter

@UnstableApi
class StatsExoPlayerFactory {

    fun createStatsPlayer(
        application: Application,
        bandwidthMeter: NorvatorBandwidthMeter,
        renderersFactory: DefaultRenderersFactory,
        statsControllerProvider: StatsControllerProvider,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector,
    ): ExoPlayer {
        // A new selector is built on each call, so this player shares neither selector nor
        // exclusion controller with the main player's TrackManager. The meter, load control and
        // analytics collector are whichever instances the caller passes in.
        return ExoPlayer.Builder(
            application,
            renderersFactory,
            DefaultMediaSourceFactory(application),
            BitrateLimitedTrackSelector(
                context = application,
                statisticController = statsControllerProvider.expertModeStatsController,
                bitrateLimitationController = BitrateExclusionController()
            ),
            loadControl,
            bandwidthMeter,
            analyticsCollector
        ).build()
    }

    companion object {
    }

}
