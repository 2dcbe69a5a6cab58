/*
 * Supplies a PlatformResolver built from a platform String and the app preferences. get resolves
 * the platform provider first and the preferences second, then passes both to provideInfo, which
 * calls the constructor. Each get therefore produces a new resolver.
 */
package app.navbar;

import app.di.runtime.InjectionProvider;

import app.config.AppPreferences;

public final class PlatformInfoProvider implements InjectionProvider<PlatformResolver> {
  private final InjectionProvider<String> platformProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private PlatformInfoProvider(InjectionProvider<String> platformProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.platformProvider = platformProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public PlatformResolver get() {
    return provideInfo(platformProvider.get(), sharedPrefsProvider.get());
  }

  public static PlatformInfoProvider create(InjectionProvider<String> platformProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new PlatformInfoProvider(platformProvider, sharedPrefsProvider);
  }

  /**
   * Can be called directly with resolved values, bypassing both providers; neither argument is
   * checked before construction.
   */
  public static PlatformResolver provideInfo(String platform, AppPreferences sharedPrefs) {
    return new PlatformResolver(platform, sharedPrefs);
  }
}
