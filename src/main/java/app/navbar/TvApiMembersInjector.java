package app.navbar;

import P5.f_2;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di2.Translator;
import app.norvator.tv.norvator.tvapi.BaseScreenFragment;

/**
 * Static setters for a BaseScreenFragment. Each writes a different field, so call order does not
 * matter.
 */
public final class TvApiMembersInjector {
  private f_2<Translator> translatorProvider;

  private f_2<FeatureConfig> flavorConstantsProvider;

  private f_2<AppPreferences> sharedPrefsProvider;

  public static void injectTranslator(BaseScreenFragment instance, Translator translator) {
    instance.translator = translator;
  }

  public static void injectFlavorConstants(BaseScreenFragment instance,
      FeatureConfig flavorConstants) {
    instance.flavorConstants = flavorConstants;
  }

  public static void injectSharedPrefs(BaseScreenFragment instance, AppPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }
}
