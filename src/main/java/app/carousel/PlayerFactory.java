/*
 * Builds CarouselPlayer objects from five providers. create stores the providers, and each get
 * call asks every provider for one value and passes all five to newInstance, which calls the
 * CarouselPlayer constructor. newInstance can also be called directly by code that already holds
 * the five dependencies, so no providers are involved. Nothing is cached here, so whether two get
 * calls share a player's parts depends only on the providers passed to create.
 */
package app.carousel;

import app.di.runtime.InjectionProvider;

import android.app.Application;

import androidx.media3.exoplayer.LoadControl;

import app.player.bitrate.NorvatorBandwidthMeter;
import app.player.bitrate.TrackSelectorProvider;

import app.playback2.SmartLibSession;

public final class PlayerFactory implements InjectionProvider {

  private final InjectionProvider<Application> applicationProvider;

  private final InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider;

  private final InjectionProvider<TrackSelectorProvider> trackControllerProvider;

  private final InjectionProvider<LoadControl> loadControlProvider;

  private final InjectionProvider<SmartLibSession> playbackStatisticsProvider;

  /**
   * Private, so instances come only from create; the constructor only stores the providers and
   * calls none of them.
   */
  private PlayerFactory(InjectionProvider<Application> applicationProvider,
      InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider,
      InjectionProvider<TrackSelectorProvider> trackControllerProvider,
      InjectionProvider<LoadControl> loadControlProvider,
      InjectionProvider<SmartLibSession> playbackStatisticsProvider) {
    this.applicationProvider = applicationProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.trackControllerProvider = trackControllerProvider;
    this.loadControlProvider = loadControlProvider;
    this.playbackStatisticsProvider = playbackStatisticsProvider;
  }

  @Override
  public CarouselPlayer get() {
    // Providers are called in constructor-argument order on every call, so any side effects of
    // their get methods happen in that order each time.
    return newInstance(applicationProvider.get(), bandwidthMeterProvider.get(),
        trackControllerProvider.get(), loadControlProvider.get(), playbackStatisticsProvider.get());
  }

  public static PlayerFactory create(InjectionProvider<Application> applicationProvider,
      InjectionProvider<NorvatorBandwidthMeter> bandwidthMeterProvider,
      InjectionProvider<TrackSelectorProvider> trackControllerProvider,
      InjectionProvider<LoadControl> loadControlProvider,
      InjectionProvider<SmartLibSession> playbackStatisticsProvider) {
    return new PlayerFactory(applicationProvider, bandwidthMeterProvider, trackControllerProvider,
        loadControlProvider, playbackStatisticsProvider);
  }

  public static CarouselPlayer newInstance(Application application,
      NorvatorBandwidthMeter bandwidthMeter, TrackSelectorProvider trackController,
      LoadControl loadControl, SmartLibSession playbackStatistics) {
    return new CarouselPlayer(application, bandwidthMeter, trackController, loadControl,
        playbackStatistics);
  }
}
