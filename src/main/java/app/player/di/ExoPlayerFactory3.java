/*
 * Creates an ExoPlayer through StatsExoPlayerFactory.createStatsPlayer from six inputs: the
 * Application, a NorvatorBandwidthMeter, a DefaultRenderersFactory, a StatsControllerProvider, a
 * LoadControl and an AnalyticsCollector. createExoPlayer captures providers for those inputs, and
 * get() resolves them and calls the static provideExoPlayer. That method returns the module result
 * through Preconditions2.checkProvidesResult. The stats controller comes before the load control
 * here, the reverse of PlayerDataFactory, so a change to the parameters must be matched both in
 * the createStatsPlayer call and in get().
 */
package app.player.di;

import android.app.Application;

import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.player.bitrate.NorvatorBandwidthMeter;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class ExoPlayerFactory3 implements InjectionProvider<ExoPlayer> {
    /**
     * Like the module field of the other factories, this object does the construction; the player
     * comes from its createStatsPlayer.
     */
    private final StatsExoPlayerFactory module;
    private final InjectionProvider<Application> applicationProvider;
    private final InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider;
    private final InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider;
    private final InjectionProvider<StatsControllerProvider> statsControllerProvider;
    private final InjectionProvider<LoadControl> loadControlProvider;
    private final InjectionProvider<AnalyticsCollector> analyticsCollectorProvider;

    private ExoPlayerFactory3(StatsExoPlayerFactory module, InjectionProvider<Application> applicationProvider, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider, InjectionProvider<StatsControllerProvider> statsControllerProvider, InjectionProvider<LoadControl> loadControlProvider, InjectionProvider<AnalyticsCollector> analyticsCollectorProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        this.renderersFactoryProvider = renderersFactoryProvider;
        this.statsControllerProvider = statsControllerProvider;
        this.loadControlProvider = loadControlProvider;
        this.analyticsCollectorProvider = analyticsCollectorProvider;
    }

    public static ExoPlayerFactory3 createExoPlayer(StatsExoPlayerFactory module, InjectionProvider<Application> applicationProvider, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider, InjectionProvider<StatsControllerProvider> statsControllerProvider, InjectionProvider<LoadControl> loadControlProvider, InjectionProvider<AnalyticsCollector> analyticsCollectorProvider) {
        return new ExoPlayerFactory3(module, applicationProvider, bandwidthMeterProvider, renderersFactoryProvider, statsControllerProvider, loadControlProvider, analyticsCollectorProvider);
    }

    public static ExoPlayer provideExoPlayer(StatsExoPlayerFactory module, Application application, NorvatorBandwidthMeter bandwidthMeter, DefaultRenderersFactory renderersFactory, StatsControllerProvider statsController, LoadControl loadControl, AnalyticsCollector analyticsCollector) {
        // Each of the six inputs has its own type, so a misordered argument fails to compile
        // rather than silently swapping values.
        return Preconditions2.checkProvidesResult(module.createStatsPlayer(application, bandwidthMeter, renderersFactory, statsController, loadControl, analyticsCollector));
    }

    @Override
    public ExoPlayer get() {
        // Every call reads the six providers left to right and invokes createStatsPlayer again.
        // This factory holds no player of its own, so any reuse has to come from the module or
        // from the providers it was given.
        return provideExoPlayer(module, applicationProvider.get(), bandwidthMeterProvider.get(), renderersFactoryProvider.get(), statsControllerProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get());
    }
}
