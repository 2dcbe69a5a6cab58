/*
 * Creates the components that ExoPlayerFactory combines into the main player. The track chain is
 * built in two steps: trackSelectionController wraps a bitrate-limited selector in a TrackManager,
 * and trackController hands back that same object typed as a TrackSelectorProvider.
 */
package app.player.di

import android.app.Application
import android.content.Context
import android.net.ConnectivityManager
import android.os.SystemClock
import androidx.media3.common.AudioAttributes
import androidx.media3.common.C
import androidx.media3.common.util.Clock
import androidx.media3.exoplayer.DefaultLoadControl
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.analytics.DefaultAnalyticsCollector
import androidx.media3.exoplayer.upstream.DefaultAllocator
import app.cache.PlayerMediaParametersFactory
import app.config2.FeatureConfig
import app.media.tracks.TrackSelector2
import app.media.tracks2.TrackManager
import app.player.bitrate.BitrateExclusionController
import app.player.bitrate.BitrateLimitedTrackSelector
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.bitrate.TrackSelectorProvider
import app.session2.SmartLibManager
import app.norvator.tv.norvator.model.player.MediaParametersFactory
import app.norvator.tv.norvator.playback.exo2.TrackNameFormatter

class PlayerModule {

    /**
     * Min and max buffer are both 50 s, so loading continues whenever less than 50 s is buffered
     * and stops at 50 s, which keeps the buffer topped up. Playback starts after 2.5 s is
     * buffered, or after 5 s following a rebuffer. Because time is prioritized, reaching the byte
     * target does not halt loading below 50 s. The allocator trims memory on reset and hands out
     * 64 KiB segments.
     */
    fun loadControl(): LoadControl {
        return DefaultLoadControl.Builder()
            .setBufferDurationsMs(
                /* minBufferMs = */ 50_000,
                /* maxBufferMs = */ 50_000,
                /* bufferForPlaybackMs = */ 2500,
                /* bufferForPlaybackAfterRebufferMs = */ 5000
            )
            .setPrioritizeTimeOverSizeThresholds(true)
            .setAllocator(DefaultAllocator(true, 65_536))
            .build()
    }

    fun audioAttributes(): AudioAttributes = AudioAttributes.Builder()
        .setUsage(C.USAGE_MEDIA)
        .setContentType(C.AUDIO_CONTENT_TYPE_MOVIE)
        .build()

    /**
     * Takes elapsed realtime at call time, a monotonic clock counted from boot that wall-clock
     * changes do not affect.
     */
    fun bandwidthMeter() = NorvatorBandwidthMeter.obtain(SystemClock.elapsedRealtime())

    fun analyticsCollector(): AnalyticsCollector = DefaultAnalyticsCollector(Clock.DEFAULT)

    fun connectivityManager(application: Application) =
        application.getSystemService(Context.CONNECTIVITY_SERVICE) as ConnectivityManager

    fun mediaParametersFactory(
        connectivityManager: ConnectivityManager,
        smartLibManager: SmartLibManager
    ): MediaParametersFactory =
        PlayerMediaParametersFactory(connectivityManager, smartLibManager)

    fun renderersFactory(application: Application): DefaultRenderersFactory =
        LegacyTextRenderersFactory(application)

    fun isResolutionShown(flavorConstants: FeatureConfig) =
        flavorConstants.qualitySelectionShowResolution

    /**
     * The cast throws ClassCastException unless the TrackManager instance implements
     * TrackSelectorProvider; the result is the same object, not a wrapper.
     */
    fun trackController(trackSelectionController: TrackManager) =
        trackSelectionController as TrackSelectorProvider

    /**
     * Each call builds a new selector with its own BitrateExclusionController, tied to the main
     * statsController rather than the expert-mode one.
     */
    fun trackSelectionController(
        application: Application,
        shouldShowResolution: Boolean,
        trackHelper: TrackSelector2,
        statsControllerProvider: StatsControllerProvider
    ): TrackManager {
        val trackSelector = BitrateLimitedTrackSelector(
            application,
            statsControllerProvider.statsController,
            BitrateExclusionController()
        )
        val nameFormatter = TrackNameFormatter(application.resources, shouldShowResolution)
        return TrackManager(nameFormatter, trackHelper, trackSelector)
    }

    companion object {
    }

}
