/*
 * Builds a PlayerDataProvider with PlayerSessionFactory.createPlayerDataProvider from eight
 * inputs: Application, NorvatorBandwidthMeter, DefaultRenderersFactory, LoadControl,
 * AnalyticsCollector, AudioAttributes, a StateFlow of AssetMediaUrl and a StatsControllerProvider.
 * createPlayerData stores providers for them, and get() reads all eight in parameter order and
 * calls the static providePlayerData. That method forwards the values unchanged and returns the
 * result through Preconditions2.checkProvidesResult. PlayerFactory takes a PlayerDataProvider
 * provider, so this factory sits upstream of PlaybackController creation.
 */
package app.player.di;

import android.app.Application;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.norvator.tv.norvator.model.player.AssetMediaUrl;
import app.norvator.tv.norvator.playback.exo2.PlayerDataProvider;
import app.player.bitrate.NorvatorBandwidthMeter;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Supplies PlayerData from PlayerSessionFactory.createPlayerDataProvider. It takes the same
 * player-building inputs as ExoPlayerFactory3, plus audio attributes and the media URL stream.
 */
public final class PlayerDataFactory implements InjectionProvider<PlayerDataProvider> {
    /**
     * ExoPlayerFactory3 uses a StatsExoPlayerFactory module, but this factory delegates to
     * PlayerSessionFactory, the same module type that PlayerFactory and TrackProviderFactory use.
     */
    private final PlayerSessionFactory module;
    private final InjectionProvider<Application> applicationProvider;
    private final InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider;
    private final InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider;
    private final InjectionProvider<LoadControl> loadControlProvider;
    private final InjectionProvider<AnalyticsCollector> analyticsCollectorProvider;
    /**
     * AudioAttributes is among the inputs here, while ExoPlayerFactory3 takes none.
     */
    private final InjectionProvider<AudioAttributes> audioAttributesProvider;
    /**
     * MediaUrlStreamFactory in this package produces this StateFlow type from module.toReadOnlyFlow.
     */
    private final InjectionProvider<StateFlow<AssetMediaUrl>> mediaUrlProvider;
    /**
     * This is the last parameter in both the constructor and createPlayerDataProvider, after the
     * media URL stream.
     */
    private final InjectionProvider<StatsControllerProvider> statsControllerProvider;

    private PlayerDataFactory(PlayerSessionFactory module, InjectionProvider<Application> applicationProvider, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider, InjectionProvider<LoadControl> loadControlProvider, InjectionProvider<AnalyticsCollector> analyticsCollectorProvider, InjectionProvider<AudioAttributes> audioAttributesProvider, InjectionProvider<StateFlow<AssetMediaUrl>> mediaUrlProvider, InjectionProvider<StatsControllerProvider> statsControllerProvider) {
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

    public static PlayerDataFactory createPlayerData(PlayerSessionFactory module, InjectionProvider<Application> applicationProvider, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider, InjectionProvider<LoadControl> loadControlProvider, InjectionProvider<AnalyticsCollector> analyticsCollectorProvider, InjectionProvider<AudioAttributes> audioAttributesProvider, InjectionProvider<StateFlow<AssetMediaUrl>> mediaUrlProvider, InjectionProvider<StatsControllerProvider> statsControllerProvider) {
        return new PlayerDataFactory(module, applicationProvider, bandwidthMeterProvider, renderersFactoryProvider, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider, mediaUrlProvider, statsControllerProvider);
    }

    /**
     * The argument order must follow createPlayerDataProvider. It differs from ExoPlayerFactory3,
     * where the stats controller comes before load control.
     */
    public static PlayerDataProvider providePlayerData(PlayerSessionFactory module, Application application, NorvatorBandwidthMeter bandwidthMeter, DefaultRenderersFactory renderersFactory, LoadControl loadControl, AnalyticsCollector analyticsCollector, AudioAttributes audioAttributes, StateFlow<AssetMediaUrl> mediaUrl, StatsControllerProvider statsController) {
        // Every argument type is distinct, so an ordering mistake against createPlayerDataProvider
        // fails to compile instead of mixing up values.
        return Preconditions2.checkProvidesResult(module.createPlayerDataProvider(application, bandwidthMeter, renderersFactory, loadControl, analyticsCollector, audioAttributes, mediaUrl, statsController));
    }

    @Override
    public PlayerDataProvider get() {
        // The StateFlow and the other inputs are fetched again on each call, followed by a new
        // module call; nothing is held between calls.
        return providePlayerData(module, applicationProvider.get(), bandwidthMeterProvider.get(), renderersFactoryProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get(), audioAttributesProvider.get(), mediaUrlProvider.get(), statsControllerProvider.get());
    }
}
