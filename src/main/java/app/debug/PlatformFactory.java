package app.debug;

import P5.f_2;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.navbar.PlatformResolver;

/**
 * Supplies DeveloperDetailsViewModel and keeps no instance, so every get() yields a new view model
 * built from freshly fetched dependencies.
 */
public final class PlatformFactory implements f_2 {
  private final f_2<FeatureConfig> flavorConstantsProvider;
  private final f_2<PlatformResolver> platformProvider;
  private final f_2<AppPreferences> sharedPrefsProvider;

  private PlatformFactory(
      f_2<FeatureConfig> flavorConstantsProvider,
      f_2<PlatformResolver> platformProvider,
      f_2<AppPreferences> sharedPrefsProvider) {
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.platformProvider = platformProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static PlatformFactory create(
      f_2<FeatureConfig> flavorConstantsProvider,
      f_2<PlatformResolver> platformProvider,
      f_2<AppPreferences> sharedPrefsProvider) {
    return new PlatformFactory(
        flavorConstantsProvider, platformProvider, sharedPrefsProvider);
  }

  /**
   * Static entry point for callers that already hold the three dependencies; the order follows the
   * view model constructor: feature config, platform resolver, preferences.
   */
  public static DeveloperDetailsViewModel providePlatform(
      FeatureConfig flavorConstants, PlatformResolver platform, AppPreferences sharedPrefs) {
    return new DeveloperDetailsViewModel(flavorConstants, platform, sharedPrefs);
  }

  @Override
  public DeveloperDetailsViewModel get() {
    return providePlatform(
        flavorConstantsProvider.get(),
        platformProvider.get(),
        sharedPrefsProvider.get());
  }
}
