package app.di.flavor;

import P5.f_2;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di2.Translator;

/**
 * Assembles MobileDataViewModel from three providers; each get() fetches them again and constructs
 * a new view model.
 */
public final class BuildInfoFactory implements f_2 {
  private final f_2<FeatureConfig> flavorConstantsProvider;
  private final f_2<AppPreferences> sharedPrefsProvider;
  private final f_2<Translator> translatorProvider;

  private BuildInfoFactory(
      f_2<FeatureConfig> flavorConstantsProvider,
      f_2<AppPreferences> sharedPrefsProvider,
      f_2<Translator> translatorProvider) {
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
  }

  public static BuildInfoFactory create(
      f_2<FeatureConfig> flavorConstantsProvider,
      f_2<AppPreferences> sharedPrefsProvider,
      f_2<Translator> translatorProvider) {
    return new BuildInfoFactory(
        flavorConstantsProvider, sharedPrefsProvider, translatorProvider);
  }

  /**
   * Parameter order must match the MobileDataViewModel constructor: feature config, then
   * preferences, then translator.
   */
  public static MobileDataViewModel provideBuildInfo(
      FeatureConfig flavorConstants, AppPreferences sharedPrefs, Translator translator) {
    return new MobileDataViewModel(flavorConstants, sharedPrefs, translator);
  }

  @Override
  public MobileDataViewModel get() {
    return provideBuildInfo(
        flavorConstantsProvider.get(),
        sharedPrefsProvider.get(),
        translatorProvider.get());
  }
}
