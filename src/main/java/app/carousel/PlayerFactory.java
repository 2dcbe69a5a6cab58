package app.carousel;

import P5.f_2;

import android.app.Application;

import androidx.media3.exoplayer.LoadControl;

import bitrate.PlayerBandwidthMeter;
import app.player.bitrate.TrackSelectorProvider;

import app.playback2.SmartLibSession;

/**
 * Builds a CarouselPlayer from five injected dependencies. Each get() fetches all five and
 * constructs a new player, so callers needing one shared player must scope it elsewhere.
 */
public final class PlayerFactory implements f_2 {

  private final f_2<Application> applicationProvider;

  private final f_2<PlayerBandwidthMeter> bandwidthMeterProvider;

  private final f_2<TrackSelectorProvider> trackControllerProvider;

  private final f_2<LoadControl> loadControlProvider;

  private final f_2<SmartLibSession> playbackStatisticsProvider;

  /**
   * Private; instances come only from create().
   */
  private PlayerFactory(f_2<Application> applicationProvider,
      f_2<PlayerBandwidthMeter> bandwidthMeterProvider,
      f_2<TrackSelectorProvider> trackControllerProvider,
      f_2<LoadControl> loadControlProvider,
      f_2<SmartLibSession> playbackStatisticsProvider) {
    this.applicationProvider = applicationProvider;
    this.bandwidthMeterProvider = bandwidthMeterProvider;
    this.trackControllerProvider = trackControllerProvider;
    this.loadControlProvider = loadControlProvider;
    this.playbackStatisticsProvider = playbackStatisticsProvider;
  }

  @Override
  public CarouselPlayer get() {
    // Dependencies are fetched in constructor-parameter order. If any fetch throws, construction
    // stops before a player exists.
    return newInstance(applicationProvider.get(), bandwidthMeterProvider.get(),
        trackControllerProvider.get(), loadControlProvider.get(), playbackStatisticsProvider.get());
  }

  public static PlayerFactory create(f_2<Application> applicationProvider,
      f_2<PlayerBandwidthMeter> bandwidthMeterProvider,
      f_2<TrackSelectorProvider> trackControllerProvider,
      f_2<LoadControl> loadControlProvider,
      f_2<SmartLibSession> playbackStatisticsProvider) {
    return new PlayerFactory(applicationProvider, bandwidthMeterProvider, trackControllerProvider,
        loadControlProvider, playbackStatisticsProvider);
  }

  /**
   * The parameter order must match the CarouselPlayer constructor, since all five are passed
   * positionally.
   */
  public static CarouselPlayer newInstance(Application application,
      PlayerBandwidthMeter bandwidthMeter, TrackSelectorProvider trackController,
      LoadControl loadControl, SmartLibSession playbackStatistics) {
    return new CarouselPlayer(application, bandwidthMeter, trackController, loadControl,
        playbackStatistics);
  }
}
