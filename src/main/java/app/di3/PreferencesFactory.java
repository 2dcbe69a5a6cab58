/*
 * Supplies AppSettings from the AppModule alone. Both get() and the static providePreferences call
 * module.provideRemoteConfig and pass the result through Preconditions2.checkProvidesResult.
 */
package app.di3;

import app.config.AppSettings;

import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class PreferencesFactory implements InjectionProvider {
  private final AppModule module;

  private PreferencesFactory(AppModule module) {
    this.module = module;
  }

  public static PreferencesFactory create(AppModule module) {
    return new PreferencesFactory(module);
  }

  public static AppSettings providePreferences(AppModule module) {
    return Preconditions2.checkProvidesResult(module.provideRemoteConfig());
  }

  @Override
  public AppSettings get() {
    // Each call reaches the module again, because this class stores no result.
    return providePreferences(module);
  }


}
