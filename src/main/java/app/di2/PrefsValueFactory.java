package app.di2;

import app.config.AppPreferences;

/**
 * Provides the String from the module's getSavedLanguage. Its type matches PrefsKeyFactory, so
 * only the wiring tells the two apart.
 */
public final class PrefsValueFactory implements P5.f_2<String> {
  private final AppModule module;
  private final P5.f_2<AppPreferences> spProvider;

  private PrefsValueFactory(AppModule module, P5.f_2<AppPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  public static PrefsValueFactory create(AppModule module,
      P5.f_2<AppPreferences> spProvider) {
    return new PrefsValueFactory(module, spProvider);
  }

  public static String provideSharedPrefsValue(AppModule module, AppPreferences sp) {
    return P5.e.e(module.getSavedLanguage(sp));
  }

  @Override
  public String get() {
    return provideSharedPrefsValue(module, spProvider.get());
  }
}
