package app.network;

import P5.f_2;

import app.config.AppPreferences;
import app.config2.FeatureConfig;

/**
 * Supplies a String that NetworkModule derives from stored preferences and feature config. Nothing
 * is cached here.
 */
public final class SharedPrefsStringProvider implements f_2<String> {
  private final NetworkModule module;

  private final f_2<AppPreferences> sharedPrefsProvider;

  private final f_2<FeatureConfig> flavorConstantsProvider;

  private SharedPrefsStringProvider(NetworkModule module,
      f_2<AppPreferences> sharedPrefsProvider,
      f_2<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  @Override
  public String get() {
    // Each call resolves both inputs and runs resolveStoredOrFlavorValue again, so repeated calls
    // can return different strings.
    return provideString(module, sharedPrefsProvider.get(), flavorConstantsProvider.get());
  }

  public static SharedPrefsStringProvider create(NetworkModule module,
      f_2<AppPreferences> sharedPrefsProvider,
      f_2<FeatureConfig> flavorConstantsProvider) {
    return new SharedPrefsStringProvider(module, sharedPrefsProvider, flavorConstantsProvider);
  }

  /**
   * Static so the string can be built from objects already resolved, without going through the
   * providers.
   */
  public static String provideString(NetworkModule instance, AppPreferences sharedPrefs,
      FeatureConfig flavorConstants) {
    return P5.e.e(instance.resolveStoredOrFlavorValue(sharedPrefs, flavorConstants));
  }
}
