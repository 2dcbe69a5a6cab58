/*
 * Builds ParentalControlViewModel instances for the dependency injection runtime. create() stores
 * three providers, and get() resolves them and passes the values to provideInstance, which calls
 * the view model's constructor with the arguments in the same order.
 */
package app.parentalcontrol;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;

import settings.SettingsRepository;

/**
 * Produces a ParentalControlViewModel. Each get() builds a new one from
 * the three current provider values.
 */
public final class ParentalControlViewModelFactory implements InjectionProvider<ParentalControlViewModel> {
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private final InjectionProvider<SettingsRepository> settingsManagerProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * Private, so instances come only from create(). The providers are kept as given and are not
   * resolved until get() runs.
   */
  private ParentalControlViewModelFactory(InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static ParentalControlViewModelFactory create(
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new ParentalControlViewModelFactory(flavorConstantsProvider, settingsManagerProvider, sharedPrefsProvider);
  }

  /**
   * Builds the view model from values the caller already holds, bypassing the providers.
   */
  public static ParentalControlViewModel provideInstance(FeatureConfig flavorConstants,
      SettingsRepository settingsManager, AppPreferences sharedPrefs) {
    return new ParentalControlViewModel(flavorConstants, settingsManager, sharedPrefs);
  }

  @Override
  public ParentalControlViewModel get() {
    // The providers are resolved left to right on every call. If one throws, no view model is
    // built and the providers after it are not asked.
    return provideInstance(flavorConstantsProvider.get(), settingsManagerProvider.get(), sharedPrefsProvider.get());
  }
}
