package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.config.AppPreferences;

import java.util.Locale;

/**
 * Built only through create.
 */
public final class LocaleSubjectFactory implements
    InjectionProvider<J6.A_2<Locale>> {
  private final AppModule module;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private LocaleSubjectFactory(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }


  @Override
  public J6.A_2<Locale> get() {
    // AppPreferences is fetched from its provider on every call and handed to the module, which
    // builds the locale value from it. Nothing is cached here.
    return provideLocaleSubject(module, sharedPrefsProvider.get());
  }

  public static LocaleSubjectFactory create(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new LocaleSubjectFactory(module, sharedPrefsProvider);
  }


  /**
   * Provides locale subject.
   */
  public static J6.A_2<Locale> provideLocaleSubject(AppModule instance,
      AppPreferences sharedPrefs) {
    return Preconditions2.checkProvidesResult(instance.provideLocaleState(sharedPrefs));
  }
}
