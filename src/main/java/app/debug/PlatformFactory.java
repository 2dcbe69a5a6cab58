/*
 * Builds DeveloperDetailsViewModel instances from a FeatureConfig, a PlatformResolver and
 * AppPreferences. create stores one provider for each input. Each get() reads one value from each
 * provider and hands the three values to providePlatform, which calls the view model constructor.
 * Callers that already hold the three values can call the static providePlatform directly.
 */
package app.debug;

import app.di.runtime.InjectionProvider;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.navbar.PlatformResolver;

public final class PlatformFactory implements InjectionProvider {
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;
  private final InjectionProvider<PlatformResolver> platformProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * Private, so instances come only from create, which takes the providers in the same order.
   */
  private PlatformFactory(
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<PlatformResolver> platformProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.platformProvider = platformProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static PlatformFactory create(
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<PlatformResolver> platformProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new PlatformFactory(
        flavorConstantsProvider, platformProvider, sharedPrefsProvider);
  }

  public static DeveloperDetailsViewModel providePlatform(
      FeatureConfig flavorConstants, PlatformResolver platform, AppPreferences sharedPrefs) {
    return new DeveloperDetailsViewModel(flavorConstants, platform, sharedPrefs);
  }

  @Override
  public DeveloperDetailsViewModel get() {
    // Builds a new view model on every call; whether the three inputs are shared between calls is
    // up to their providers.
    return providePlatform(
        flavorConstantsProvider.get(),
        platformProvider.get(),
        sharedPrefsProvider.get());
  }
}
