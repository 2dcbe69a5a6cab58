package app.di2;

import app.config.AppPreferences;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Provides the String from the module's getEpisodesCollectionName. PrefsValueFactory also provides String,
 * so swapping the two still compiles.
 */
public final class PrefsKeyFactory implements InjectionProvider<String> {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> spProvider;

  private PrefsKeyFactory(AppModule module, InjectionProvider<AppPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }

  public static PrefsKeyFactory create(AppModule module,
      InjectionProvider<AppPreferences> spProvider) {
    return new PrefsKeyFactory(module, spProvider);
  }

  public static String provideSharedPrefsKey(AppModule module, AppPreferences sp) {
    return Preconditions2.checkProvidesResult(module.getEpisodesCollectionName(sp));
  }

  @Override
  public String get() {
    return provideSharedPrefsKey(module, spProvider.get());
  }
}
