/*
 * Builds CastViewController objects from ten dependencies. create wraps ten providers in a
 * factory. get pulls one value from each provider, in declaration order, and hands them to
 * newInstance, which calls the CastViewController constructor with the same argument order.
 * newInstance can also be called directly when the caller already holds the dependencies rather
 * than providers. Each get call resolves the providers again and constructs a new controller, so
 * whether dependencies are shared depends on what the providers return.
 */
package app.cast3;

import kotlinx.coroutines.CoroutineScope;

import app.bookmark.BookmarkManager;
import app.cast2.CastViewRepository;
import app.cast4.MirrorPlayerProvider;
import app.channel.bouquet.EpgScheduleLoader;
import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;
import app.di2.PinRepository;
import app.raldalio.RaldaLioWatcher;
import app.translations.TranslationsFlow;
import settings.SettingsRepository;

/**
 * Factory that creates {@link CastViewController} instances from its providers.
 */
public final class CastViewControllerFactory implements InjectionProvider {
  /**
   * Providers are stored instead of their values, so resolution waits until get is called; the
   * field order matches the constructor parameter order of CastViewController.
   */
  private final InjectionProvider<EpgScheduleLoader> epgControllerProvider;

  private final InjectionProvider<RaldaLioWatcher> raldaLioWatcherProvider;

  private final InjectionProvider<CoroutineScope> scopeProvider;

  private final InjectionProvider<CastViewRepository> castDevicesRepositoryProvider;

  private final InjectionProvider<PinRepository> parentalControlDataAccessProvider;

  private final InjectionProvider<BookmarkManager> bookmarkManagerProvider;

  private final InjectionProvider<SettingsRepository> settingsManagerProvider;

  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private final InjectionProvider<MirrorPlayerProvider> playerProvider;

  private final InjectionProvider<TranslationsFlow> newTranslationsEventProvider;

  /**
   * Private, so instances come only through create; it stores the ten providers and calls none of
   * them.
   */
  private CastViewControllerFactory(InjectionProvider<EpgScheduleLoader> epgControllerProvider,
      InjectionProvider<RaldaLioWatcher> raldaLioWatcherProvider,
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
      InjectionProvider<PinRepository> parentalControlDataAccessProvider,
      InjectionProvider<BookmarkManager> bookmarkManagerProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<MirrorPlayerProvider> playerProvider,
      InjectionProvider<TranslationsFlow> newTranslationsEventProvider) {
    this.epgControllerProvider = epgControllerProvider;
    this.raldaLioWatcherProvider = raldaLioWatcherProvider;
    this.scopeProvider = scopeProvider;
    this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
    this.parentalControlDataAccessProvider = parentalControlDataAccessProvider;
    this.bookmarkManagerProvider = bookmarkManagerProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.playerProvider = playerProvider;
    this.newTranslationsEventProvider = newTranslationsEventProvider;
  }

  /**
   * Static entry point that returns a new factory on each call; the providers are stored as given
   * and are not checked for null here.
   */
  public static CastViewControllerFactory create(
      InjectionProvider<EpgScheduleLoader> epgControllerProvider,
      InjectionProvider<RaldaLioWatcher> raldaLioWatcherProvider,
      InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
      InjectionProvider<PinRepository> parentalControlDataAccessProvider,
      InjectionProvider<BookmarkManager> bookmarkManagerProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<MirrorPlayerProvider> playerProvider,
      InjectionProvider<TranslationsFlow> newTranslationsEventProvider) {
    return new CastViewControllerFactory(epgControllerProvider, raldaLioWatcherProvider, scopeProvider, castDevicesRepositoryProvider, parentalControlDataAccessProvider, bookmarkManagerProvider, settingsManagerProvider, flavorConstantsProvider, playerProvider, newTranslationsEventProvider);
  }

  /**
   * Constructs the controller directly from resolved dependencies; get delegates here, so a change
   * to the CastViewController constructor signature must be reflected both in this method and in
   * get.
   */
  public static CastViewController newInstance(EpgScheduleLoader epgController,
      RaldaLioWatcher raldaLioWatcher, CoroutineScope scope,
      CastViewRepository castDevicesRepository, PinRepository parentalControlDataAccess,
      BookmarkManager bookmarkManager, SettingsRepository settingsManager,
      FeatureConfig flavorConstants, MirrorPlayerProvider player,
      TranslationsFlow newTranslationsEvent) {
    return new CastViewController(epgController, raldaLioWatcher, scope, castDevicesRepository, parentalControlDataAccess, bookmarkManager, settingsManager, flavorConstants, player, newTranslationsEvent);
  }

  @Override
  public CastViewController get() {
    // Calls each provider's get once, left to right, so creating one controller takes ten lookups.
    return newInstance(epgControllerProvider.get(), raldaLioWatcherProvider.get(), scopeProvider.get(), castDevicesRepositoryProvider.get(), parentalControlDataAccessProvider.get(), bookmarkManagerProvider.get(), settingsManagerProvider.get(), flavorConstantsProvider.get(), playerProvider.get(), newTranslationsEventProvider.get());
  }
}
