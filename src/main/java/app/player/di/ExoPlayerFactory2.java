/*
 * Builds an ExoPlayer by resolving seven dependencies (Application, bandwidth meter, renderers
 * factory, track selector provider, load control, analytics collector and audio attributes) and
 * handing them to ExoPlayerFactory.createPlayer. The module here is an ExoPlayerFactory rather
 * than the PlayerModule most sibling factories use, and the other inputs are of the same types
 * those siblings supply. create() only stores the providers; resolution happens inside get(), so
 * each get() calls createPlayer again and nothing is cached here.
 */
package app.player.di;

import android.app.Application;

import androidx.media3.common.AudioAttributes;
import androidx.media3.exoplayer.DefaultRenderersFactory;
import androidx.media3.exoplayer.ExoPlayer;
import androidx.media3.exoplayer.LoadControl;
import androidx.media3.exoplayer.analytics.AnalyticsCollector;

import app.player.bitrate.NorvatorBandwidthMeter;
import app.player.bitrate.TrackSelectorProvider;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class ExoPlayerFactory2 implements InjectionProvider {
    /**
     * Named module but typed ExoPlayerFactory; createPlayer is the only method this class calls on
     * it.
     */
    private final ExoPlayerFactory module;
    private final InjectionProvider<Application> applicationProvider;
    private final InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider;
    private final InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider;
    /**
     * Holds TrackSelectorProvider values, the type TrackControllerProvider supplies, despite the
     * trackController name.
     */
    private final InjectionProvider<TrackSelectorProvider> trackControllerProvider;
    private final InjectionProvider<LoadControl> loadControlProvider;
    private final InjectionProvider<AnalyticsCollector> analyticsCollectorProvider;
    private final InjectionProvider<AudioAttributes> audioAttributesProvider;

    private ExoPlayerFactory2(ExoPlayerFactory module, InjectionProvider<Application> applicationProvider, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider, InjectionProvider<TrackSelectorProvider> trackControllerProvider, InjectionProvider<LoadControl> loadControlProvider, InjectionProvider<AnalyticsCollector> analyticsCollectorProvider, InjectionProvider<AudioAttributes> audioAttributesProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.bandwidthMeterProvider = bandwidthMeterProvider;
        this.renderersFactoryProvider = renderersFactoryProvider;
        this.trackControllerProvider = trackControllerProvider;
        this.loadControlProvider = loadControlProvider;
        this.analyticsCollectorProvider = analyticsCollectorProvider;
        this.audioAttributesProvider = audioAttributesProvider;
    }

    public static ExoPlayerFactory2 create(ExoPlayerFactory module, InjectionProvider<Application> applicationProvider, InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider, InjectionProvider<DefaultRenderersFactory> renderersFactoryProvider, InjectionProvider<TrackSelectorProvider> trackControllerProvider, InjectionProvider<LoadControl> loadControlProvider, InjectionProvider<AnalyticsCollector> analyticsCollectorProvider, InjectionProvider<AudioAttributes> audioAttributesProvider) {
        return new ExoPlayerFactory2(module, applicationProvider, bandwidthMeterProvider, renderersFactoryProvider, trackControllerProvider, loadControlProvider, analyticsCollectorProvider, audioAttributesProvider);
    }

    /**
     * Static variant for callers that already hold resolved parts; the createPlayer result passes
     * through Preconditions2.checkProvidesResult before it is returned.
     */
    public static ExoPlayer provideExoPlayer(ExoPlayerFactory module, Application application, NorvatorBandwidthMeter bandwidthMeter, DefaultRenderersFactory renderersFactory, TrackSelectorProvider trackController, LoadControl loadControl, AnalyticsCollector analyticsCollector, AudioAttributes audioAttributes) {
        return Preconditions2.checkProvidesResult(module.createPlayer(application, bandwidthMeter, renderersFactory, trackController, loadControl, analyticsCollector, audioAttributes));
    }

    @Override
    public ExoPlayer get() {
        // Each provider is resolved once per call, left to right, before createPlayer runs; if any
        // provider throws, createPlayer is never reached and no player is built.
        return provideExoPlayer(module, applicationProvider.get(), bandwidthMeterProvider.get(), renderersFactoryProvider.get(), trackControllerProvider.get(), loadControlProvider.get(), analyticsCollectorProvider.get(), audioAttributesProvider.get());
    }
}
