/*
 * Builds MobileDataViewModel instances from a FeatureConfig, AppPreferences and a Translator.
 * create stores one provider for each input. get() reads the providers in that order and passes
 * the values to provideBuildInfo, which calls the view model constructor, so every get() returns a
 * new instance.
 */
package app.di.flavor;

import app.di.runtime.InjectionProvider;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di2.Translator;

public final class BuildInfoFactory implements InjectionProvider {
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<Translator> translatorProvider;

  private BuildInfoFactory(
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Translator> translatorProvider) {
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
  }

  public static BuildInfoFactory create(
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Translator> translatorProvider) {
    return new BuildInfoFactory(
        flavorConstantsProvider, sharedPrefsProvider, translatorProvider);
  }

  /**
   * Static, so a caller holding the three values can build the view model without a factory; the
   * argument order must match the constructor.
   */
  public static MobileDataViewModel provideBuildInfo(
      FeatureConfig flavorConstants, AppPreferences sharedPrefs, Translator translator) {
    return new MobileDataViewModel(flavorConstants, sharedPrefs, translator);
  }

  @Override
  public MobileDataViewModel get() {
    // Each call reads all three providers again, so a provider that returns new objects gives each
    // view model its own.
    return provideBuildInfo(
        flavorConstantsProvider.get(),
        sharedPrefsProvider.get(),
        translatorProvider.get());
  }
}
