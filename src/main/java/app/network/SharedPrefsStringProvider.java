/*
 * Supplies a String that NetworkModule.resolveStoredOrFlavorValue derives from the app preferences
 * and the feature config. The NetworkModule is fixed when the factory is made, while both other
 * inputs are resolved again on each get, preferences first. The result goes through
 * Preconditions2.checkProvidesResult before it is handed back.
 */
package app.network;

import app.di.runtime.InjectionProvider;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di.runtime.Preconditions2;

public final class SharedPrefsStringProvider implements InjectionProvider<String> {
  /**
   * The module is held directly, not through a provider, so every get calls
   * resolveStoredOrFlavorValue on this one object.
   */
  private final NetworkModule module;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private SharedPrefsStringProvider(NetworkModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  @Override
  public String get() {
    return provideString(module, sharedPrefsProvider.get(), flavorConstantsProvider.get());
  }

  public static SharedPrefsStringProvider create(NetworkModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    return new SharedPrefsStringProvider(module, sharedPrefsProvider, flavorConstantsProvider);
  }

  /**
   * Static entry point for callers with ready values; the factory's get reaches the same code by
   * resolving both providers first.
   */
  public static String provideString(NetworkModule instance, AppPreferences sharedPrefs,
      FeatureConfig flavorConstants) {
    return Preconditions2.checkProvidesResult(instance.resolveStoredOrFlavorValue(sharedPrefs, flavorConstants));
  }
}
