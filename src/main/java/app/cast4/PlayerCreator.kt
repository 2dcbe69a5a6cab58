package app.cast4

import kotlinx.coroutines.flow.StateFlow
import android.app.Application
import android.content.Context
import androidx.media3.common.AudioAttributes
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.LoadControl
import androidx.media3.exoplayer.analytics.AnalyticsCollector
import app.player.bitrate.NorvatorBandwidthMeter
import app.player.di.StatsControllerProvider
import app.norvator.tv.norvator.model.player.AssetMediaUrl
import java.io.Serializable

/**
 * Bundles everything needed to build a player for the given activity and media URL, so it can be
 * handed on as one value. It is handed on in memory only: the application, activity, media URL flow
 * and player components it holds are not serializable, so serializing it throws.
 */
data class PlayerCreator(
    val application: Application,
    val playerActivity: Context,
    val bandwidthMeter: NorvatorBandwidthMeter,
    val renderersFactory: DefaultRenderersFactory,
    val loadControl: LoadControl,
    val analyticsCollector: AnalyticsCollector,
    val audioAttributes: AudioAttributes,
    val mediaUrl: StateFlow<AssetMediaUrl>,
    val statsControllerProvider: StatsControllerProvider,
) : Serializable
