package app.navbar;

import P5.f_2;

import app.config.AppPreferences;

/**
 * Builds a PlatformResolver from a platform string and preferences. A new resolver is created on
 * every get().
 */
public final class PlatformInfoProvider implements f_2<PlatformResolver> {
  private final f_2<String> platformProvider;

  private final f_2<AppPreferences> sharedPrefsProvider;

  private PlatformInfoProvider(f_2<String> platformProvider,
      f_2<AppPreferences> sharedPrefsProvider) {
    this.platformProvider = platformProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public PlatformResolver get() {
    return provideInfo(platformProvider.get(), sharedPrefsProvider.get());
  }

  public static PlatformInfoProvider create(f_2<String> platformProvider,
      f_2<AppPreferences> sharedPrefsProvider) {
    return new PlatformInfoProvider(platformProvider, sharedPrefsProvider);
  }

  /**
   * The platform string is passed through unchanged. Nothing here checks it for null or empty.
   */
  public static PlatformResolver provideInfo(String platform, AppPreferences sharedPrefs) {
    return new PlatformResolver(platform, sharedPrefs);
  }
}
