/*
 * Assembles an ExoPlayer from components created elsewhere; only the media source factory is built
 * here, from the application context. The track selector is taken from the given provider, and the
 * bandwidth meter passed in is the one the player uses for its bandwidth estimates.
 */
package app.player.di

import android.app.Application
import androidx.media3.common.AudioAttributes
import androidx.media3.common.util.UnstableApi
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import androidx.media3.exoplayer.source.DefaultMediaSourceFactory
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.bitrate.TrackSelectorProvider

@UnstableApi
class ExoPlayerFactory {

    fun createPlayer(
        application: Application,
        bandwidthMeter: NorvatorBandwidthMeter,
        renderersFactory: DefaultRenderersFactory,
        trackController: TrackSelectorProvider,
        loadControl: LoadControl,
        analyticsCollector: AnalyticsCollector,
        audioAttributes: AudioAttributes
    ): ExoPlayer {
        // The true flag tells the player to manage audio focus itself, pausing or ducking as other
        // apps take and release focus.
        return ExoPlayer.Builder(
            application,
            renderersFactory,
            DefaultMediaSourceFactory(application),
            trackController.trackSelector,
            loadControl,
            bandwidthMeter,
            analyticsCollector
        )
            .setAudioAttributes(audioAttributes, true)
            .build()
    }

    companion object {
    }

}
