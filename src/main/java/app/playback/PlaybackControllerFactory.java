/*
 * Builds StopMarkerController objects for the injection runtime from six providers: a
 * ServiceLocator, a StopMarkerRepository, a CoroutineScope, a DownloadRepository, a
 * SmartLibSession and AppPreferences. create stores them; each get call reads all six and passes
 * the values to newInstance, which calls the controller's constructor with them in that order.
 */
package app.playback;

import app.channel.bouquet.StopMarkerRepository;
import app.config.AppPreferences;
import kotlinx.coroutines.CoroutineScope;
import app.di.runtime.InjectionProvider;
import app.di2.ServiceLocator;
import app.downloads.db.DownloadRepository;
import app.playback2.SmartLibSession;

public final class PlaybackControllerFactory implements InjectionProvider<StopMarkerController> {
  private final InjectionProvider<ServiceLocator> dpProvider;

  private final InjectionProvider<StopMarkerRepository> markersControllerProvider;

  /**
   * Supplies the coroutine scope handed to the controller as its third argument.
   */
  private final InjectionProvider<CoroutineScope> scopeProvider;

  private final InjectionProvider<DownloadRepository> downloadsDaoAccessProvider;

  private final InjectionProvider<SmartLibSession> playbackStatisticsProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * Private, so instances come only from create; the six providers are only stored here, not read.
   */
  private PlaybackControllerFactory(InjectionProvider<ServiceLocator> dpProvider,
      InjectionProvider<StopMarkerRepository> markersControllerProvider,
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<DownloadRepository> downloadsDaoAccessProvider,
      InjectionProvider<SmartLibSession> playbackStatisticsProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.dpProvider = dpProvider;
    this.markersControllerProvider = markersControllerProvider;
    this.scopeProvider = scopeProvider;
    this.downloadsDaoAccessProvider = downloadsDaoAccessProvider;
    this.playbackStatisticsProvider = playbackStatisticsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  /**
   * Only wraps the providers, so building this factory requests no dependency.
   */
  public static PlaybackControllerFactory create(InjectionProvider<ServiceLocator> dpProvider,
      InjectionProvider<StopMarkerRepository> markersControllerProvider,
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<DownloadRepository> downloadsDaoAccessProvider,
      InjectionProvider<SmartLibSession> playbackStatisticsProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new PlaybackControllerFactory(dpProvider, markersControllerProvider, scopeProvider,
        downloadsDaoAccessProvider, playbackStatisticsProvider, sharedPrefsProvider);
  }

  /**
   * Lets a caller holding the six dependencies build a controller directly; the argument order
   * must match the controller's constructor, since several parameters are only told apart by type.
   */
  public static StopMarkerController newInstance(ServiceLocator dp,
      StopMarkerRepository markersController, CoroutineScope scope,
      DownloadRepository downloadsDaoAccess, SmartLibSession playbackStatistics,
      AppPreferences sharedPrefs) {
    return new StopMarkerController(dp, markersController, scope, downloadsDaoAccess,
        playbackStatistics, sharedPrefs);
  }

  @Override
  public StopMarkerController get() {
    // Each call reads every provider again, in constructor order, so a controller gets whatever
    // the providers return at that moment.
    return newInstance(dpProvider.get(), markersControllerProvider.get(),
        scopeProvider.get(), downloadsDaoAccessProvider.get(),
        playbackStatisticsProvider.get(), sharedPrefsProvider.get());
  }
}
