package app.di3;

import app.config.AppSettings;

import P5.e;
import P5.f_2;

public final class PreferencesFactory implements f_2 {
  private final AppModule module;

  private PreferencesFactory(AppModule module) {
    this.module = module;
  }

  public static PreferencesFactory create(AppModule module) {
    return new PreferencesFactory(module);
  }

  /**
   * The AppSettings come from module.provideRemoteConfig; every get() repeats that call and
   * nothing is cached here.
   */
  public static AppSettings providePreferences(AppModule module) {
    return e.e(module.provideRemoteConfig());
  }

  @Override
  public AppSettings get() {
    return providePreferences(module);
  }


}
