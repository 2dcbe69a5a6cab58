/*
 * Builds NorvaRenViewModel instances from seven dependencies: permissions, preferences, settings,
 * PIN storage, translation, feature configuration and player statistics. create captures one
 * provider for each. get() resolves all seven and passes them to provideInstance, which forwards
 * them unchanged to the view-model constructor. Callers that already hold the seven objects can
 * use provideInstance directly and skip the providers.
 */
package app.parentalcontrol;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;
import app.di2.PermissionChecker;
import app.di2.PinRepository;
import app.di2.Translator;

import playerstats.PlayerStatsReporter;

import settings.SettingsRepository;

/**
 * Produces a NorvaRenViewModel. Each get() builds a new one,
 * and nothing is cached between calls.
 */
public final class NorvaRenViewModelFactory implements InjectionProvider<NorvaRenViewModel> {
  /**
   * Field names do not always match the types they supply. For example, permissionManagerProvider
   * yields a PermissionChecker and sharedPrefsProvider yields AppPreferences, so match by type
   * when adding or reordering dependencies.
   */
  private final InjectionProvider<PermissionChecker> permissionManagerProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<SettingsRepository> settingsManagerProvider;

  private final InjectionProvider<PinRepository> parentalControlDataAccessProvider;

  private final InjectionProvider<Translator> translatorProvider;

  /**
   * Supplies the FeatureConfig passed as the sixth constructor argument, under the name
   * flavorConstantsKt.
   */
  private final InjectionProvider<FeatureConfig> flavorConstantsKtProvider;

  private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

  /**
   * Private, so outside code obtains instances only through create. create forwards the providers
   * unchanged and in this same order.
   */
  private NorvaRenViewModelFactory(InjectionProvider<PermissionChecker> permissionManagerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<PinRepository> parentalControlDataAccessProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider,
      InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider) {
    this.permissionManagerProvider = permissionManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.parentalControlDataAccessProvider = parentalControlDataAccessProvider;
    this.translatorProvider = translatorProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
  }

  public static NorvaRenViewModelFactory create(
      InjectionProvider<PermissionChecker> permissionManagerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<PinRepository> parentalControlDataAccessProvider,
      InjectionProvider<Translator> translatorProvider,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider,
      InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider) {
    return new NorvaRenViewModelFactory(permissionManagerProvider, sharedPrefsProvider, settingsManagerProvider, parentalControlDataAccessProvider, translatorProvider, flavorConstantsKtProvider, playerStatsRepositoryProvider);
  }

  /**
   * Parameter order matches NorvaRenViewModel's constructor. All seven types differ, so
   * swapping two arguments fails to compile instead of binding the wrong dependency.
   */
  public static NorvaRenViewModel provideInstance(PermissionChecker permissionChecker,
      AppPreferences sharedPrefs, SettingsRepository settingsManager,
      PinRepository parentalControlDataAccess, Translator translator,
      FeatureConfig flavorConstantsKt, PlayerStatsReporter playerStatsRepository) {
    return new NorvaRenViewModel(permissionChecker, sharedPrefs, settingsManager, parentalControlDataAccess, translator, flavorConstantsKt, playerStatsRepository);
  }

  @Override
  public NorvaRenViewModel get() {
    // Providers are resolved left to right in constructor order. If any get() throws, the values
    // resolved before it are discarded and no view model is built.
    return provideInstance(permissionManagerProvider.get(), sharedPrefsProvider.get(), settingsManagerProvider.get(), parentalControlDataAccessProvider.get(), translatorProvider.get(), flavorConstantsKtProvider.get(), playerStatsRepositoryProvider.get());
  }
}
