/*
 * Produces a String by handing the preferences, fetched on each get(), to
 * AppModule.getLiveTvCollectionName, and returns it after Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies a String that AppModule.getLiveTvCollectionName reads through preferences.
 */
public final class SharedPrefsStringFactory implements InjectionProvider<String> {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> spProvider;
  private SharedPrefsStringFactory(AppModule module,
      InjectionProvider<AppPreferences> spProvider) {
    this.module = module;
    this.spProvider = spProvider;
  }
  @Override
  public String get() {
    // Preferences are fetched again from spProvider on every call, and the module computes the
    // name each time; this factory caches nothing.
    return provide(module, spProvider.get());
  }
  public static SharedPrefsStringFactory create(AppModule module,
      InjectionProvider<AppPreferences> spProvider) {
    return new SharedPrefsStringFactory(module, spProvider);
  }
  public static String provide(AppModule module, AppPreferences sp) {
    return Preconditions2.checkProvidesResult(module.getLiveTvCollectionName(sp));
  }
}
