package app.navbar;

import app.di.runtime.InjectionProvider;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di2.Translator;
import app.norvator.tv.norvator.tvapi.BaseScreenFragment;

/**
 * Assigns the translator, feature config and app preferences directly to fields of a
 * BaseScreenFragment. Each static method writes one field, does no null checking and reads none of
 * this class's own fields.
 */
public final class TvApiMembersInjector {
  private InjectionProvider<Translator> translatorProvider;

  private InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private InjectionProvider<AppPreferences> sharedPrefsProvider;

  public static void injectTranslator(BaseScreenFragment instance, Translator translator) {
    instance.translator = translator;
  }

  public static void injectFlavorConstants(BaseScreenFragment instance,
      FeatureConfig flavorConstants) {
    instance.flavorConstants = flavorConstants;
  }

  /**
   * Calling this again overwrites the fragment's earlier preferences reference.
   */
  public static void injectSharedPrefs(BaseScreenFragment instance, AppPreferences sharedPrefs) {
    instance.sharedPrefs = sharedPrefs;
  }
}
