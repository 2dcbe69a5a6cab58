package app.di2;

import app.config.AppPreferences;

/**
 * Provides the String from the module's getSavedVersion. PrefsValueFactory also provides String,
 * so swapping the two still compiles.
 */
public final class PrefsKeyFactory implements P5.f_2<String> {
  private final AppModule module;
  private final P5.f_2<AppPreferences> spProvider;

  private PrefsKeyFactory(AppModule module, P5.f_2<AppPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  public static PrefsKeyFactory create(AppModule module,
      P5.f_2<AppPreferences> spProvider) {
    return new PrefsKeyFactory(module, spProvider);
  }

  public static String provideSharedPrefsKey(AppModule module, AppPreferences sp) {
    return P5.e.e(module.getSavedVersion(sp));
  }

  @Override
  public String get() {
    return provideSharedPrefsKey(module, spProvider.get());
  }
}
