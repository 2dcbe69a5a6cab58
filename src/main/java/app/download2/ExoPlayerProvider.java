/*
 * Builds a media3 ExoPlayer through the module's createPlayer from eight inputs: the Application,
 * a renderers factory, a TrackSelectorProvider, a bandwidth meter, a CacheDataSource.Factory, a
 * LoadControl, an AnalyticsCollector and AudioAttributes. Each input comes from its own
 * InjectionProvider held in a field; get() resolves all eight and passes them, with the module, to
 * the static provideExoPlayer, whose result goes through Preconditions2.checkProvidesResult.
 * Unlike the other providers in this package, this one has a public constructor and no create
 * method, and its fields are not final.
 */
package app.download2;

import android.app.Application;

import androidx.media3.common.AudioAttributes;
import androidx.media3.datasource.cache.CacheDataSource;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.player.bitrate.NorvatorBandwidthMeter;
import app.player.bitrate.TrackSelectorProvider;

public final class ExoPlayerProvider implements InjectionProvider<ExoPlayer> {
    private DownloadToGoModule module;

    private InjectionProvider<Application> applicationProvider;

    private InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider;

    private InjectionProvider<TrackSelectorProvider> trackControllerProvider;

    private InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider;

    /**
     * Supplies the CacheDataSource.Factory argument to createPlayer, the same type that
     * CacheDataSourceFactoryProvider yields.
     */
    private InjectionProvider<CacheDataSource.Factory> readOnlyDataSourceFactoryProvider;

    private InjectionProvider<LoadControl> loadControlProvider;

    private InjectionProvider<AnalyticsCollector> analyticsCollectorProvider;

    private InjectionProvider<AudioAttributes> audioAttributesProvider;

    /**
     * No argument is checked here, so a null provider only fails, with NullPointerException, when
     * get() calls it.
     */
    public ExoPlayerProvider(DownloadToGoModule module,
            InjectionProvider<Application> applicationProvider,
            InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider,
            InjectionProvider<TrackSelectorProvider> trackControllerProvider,
            InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider,
            InjectionProvider<CacheDataSource.Factory> readOnlyDataSourceFactoryProvider,
            InjectionProvider<LoadControl> loadControlProvider,
            InjectionProvider<AnalyticsCollector> analyticsCollectorProvider,
            InjectionProvider<AudioAttributes> audioAttributesProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.renderersFactoryProvider = renderersFactoryProvider;
        this.trackControllerProvider = trackControllerProvider;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        this.readOnlyDataSourceFactoryProvider = readOnlyDataSourceFactoryProvider;
        this.loadControlProvider = loadControlProvider;
        this.analyticsCollectorProvider = analyticsCollectorProvider;
        this.audioAttributesProvider = audioAttributesProvider;
    }

    public static ExoPlayer provideExoPlayer(DownloadToGoModule instance,
            Application application, DefaultRenderersFactory renderersFactory,
            TrackSelectorProvider trackSelectorProvider, NorvatorBandwidthMeter bandwidthMeter,
            CacheDataSource.Factory cacheDataSourceFactory, LoadControl loadControl,
            AnalyticsCollector analyticsCollector, AudioAttributes audioAttributes) {
        return Preconditions2.checkProvidesResult(instance.createPlayer(application, renderersFactory, trackSelectorProvider, bandwidthMeter, cacheDataSourceFactory, loadControl, analyticsCollector, audioAttributes));
    }

    @Override
    public ExoPlayer get() {
        // Arguments are evaluated left to right, so the eight providers are queried in constructor
        // order, and every get() calls createPlayer again with no caching in this class.
        return provideExoPlayer(module, applicationProvider.get(), renderersFactoryProvider.get(), trackControllerProvider.get(), bandwidthMeterProvider.get(), readOnlyDataSourceFactoryProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get(), audioAttributesProvider.get());
    }
}
