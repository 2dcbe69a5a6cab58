package app.player.di;

import android.app.Application;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.playback.exo2.PlayerData;
import bandwidth.PlaybackBandwidthMeter;

/**
 * Supplies PlayerData from PlayerSessionFactory.createPlaybackController. It takes the same
 * player-building inputs as ExoPlayerFactory3, plus audio attributes and the media URL stream.
 */
public final class PlayerDataFactory implements P5.f_2<PlayerData> {
    private final PlayerSessionFactory module;
    private final P5.f_2<Application> applicationProvider;
    private final P5.f_2<PlaybackBandwidthMeter> bandwidthMeterProvider;
    private final P5.f_2<DefaultRenderersFactory> renderersFactoryProvider;
    private final P5.f_2<LoadControl> loadControlProvider;
    private final P5.f_2<AnalyticsCollector> analyticsCollectorProvider;
    private final P5.f_2<AudioAttributes> audioAttributesProvider;
    /**
     * MediaUrlStreamFactory in this package produces this J6.O_2 type from module.toReadOnlyFlow.
     */
    private final P5.f_2<J6.O_2<AssetMediaUrl>> mediaUrlProvider;
    private final P5.f_2<StatsController> statsControllerProvider;

    private PlayerDataFactory(PlayerSessionFactory module, P5.f_2<Application> applicationProvider, P5.f_2<PlaybackBandwidthMeter> bandwidthMeterProvider, P5.f_2<DefaultRenderersFactory> renderersFactoryProvider, P5.f_2<LoadControl> loadControlProvider, P5.f_2<AnalyticsCollector> analyticsCollectorProvider, P5.f_2<AudioAttributes> audioAttributesProvider, P5.f_2<J6.O_2<AssetMediaUrl>> mediaUrlProvider, P5.f_2<StatsController> statsControllerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        this.renderersFactoryProvider = renderersFactoryProvider;
        this.loadControlProvider = loadControlProvider;
        this.analyticsCollectorProvider = analyticsCollectorProvider;
        this.audioAttributesProvider = audioAttributesProvider;
        this.mediaUrlProvider = mediaUrlProvider;
        this.statsControllerProvider = statsControllerProvider;
    }

    public static PlayerDataFactory createPlayerData(PlayerSessionFactory module, P5.f_2<Application> applicationProvider, P5.f_2<PlaybackBandwidthMeter> bandwidthMeterProvider, P5.f_2<DefaultRenderersFactory> renderersFactoryProvider, P5.f_2<LoadControl> loadControlProvider, P5.f_2<AnalyticsCollector> analyticsCollectorProvider, P5.f_2<AudioAttributes> audioAttributesProvider, P5.f_2<J6.O_2<AssetMediaUrl>> mediaUrlProvider, P5.f_2<StatsController> statsControllerProvider) {
        return new PlayerDataFactory(module, applicationProvider, bandwidthMeterProvider, renderersFactoryProvider, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider, mediaUrlProvider, statsControllerProvider);
    }

    /**
     * The argument order must follow createPlaybackController. It differs from ExoPlayerFactory3,
     * where the stats controller comes before load control.
     */
    public static PlayerData providePlayerData(PlayerSessionFactory module, Application application, PlaybackBandwidthMeter bandwidthMeter, DefaultRenderersFactory renderersFactory, LoadControl loadControl, AnalyticsCollector analyticsCollector, AudioAttributes audioAttributes, J6.O_2<AssetMediaUrl> mediaUrl, StatsController statsController) {
        return P5.e.e(module.createPlaybackController(application, bandwidthMeter, renderersFactory, loadControl, analyticsCollector, audioAttributes, mediaUrl, statsController));
    }

    @Override
    public PlayerData get() {
        // All eight providers are asked on every call, so no PlayerData is kept here.
        return providePlayerData(module, applicationProvider.get(), bandwidthMeterProvider.get(), renderersFactoryProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get(), audioAttributesProvider.get(), mediaUrlProvider.get(), statsControllerProvider.get());
    }
}
