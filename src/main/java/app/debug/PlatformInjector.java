package app.debug;

import P5.f_2;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di2.Translator;
import app.settings.VersionInfo;

public final class PlatformInjector {
  private f_2<VersionInfo> buildInfoProvider;
  
  private f_2<FeatureConfig> flavorConstantsProvider;
  
  private f_2<AppPreferences> sharedPrefsProvider;
  
  private f_2<Translator> translatorProvider;

  /**
   * This is a direct field write; DeveloperDetailsFragment is in this package, so package-private
   * access on buildInfo is enough.
   */
  public static void injectBuildInfo(DeveloperDetailsFragment receiver, VersionInfo buildInfo) {
    receiver.buildInfo = buildInfo;
  }
}
