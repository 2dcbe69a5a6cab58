/*
 * Static injection helper for DeveloperDetailsFragment; injectBuildInfo writes a given VersionInfo
 * into the fragment's buildInfoProvider field.
 */
package app.debug;

import app.di.runtime.InjectionProvider;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di2.Translator;
import app.settings.VersionInfo;

public final class PlatformInjector {
  private InjectionProvider<VersionInfo> buildInfoProvider;
  
  private InjectionProvider<FeatureConfig> flavorConstantsProvider;
  
  private InjectionProvider<AppPreferences> sharedPrefsProvider;
  
  private InjectionProvider<Translator> translatorProvider;

  /**
   * Plain field assignment, so a later call replaces the earlier value and a null argument is
   * stored as is.
   */
  public static void injectBuildInfo(DeveloperDetailsFragment receiver, VersionInfo buildInfo) {
    receiver.buildInfoProvider = buildInfo;
  }
}
