/*
 * Provides a MutableStateFlow of Locale, built by AppModule.provideLocaleState from the
 * AppPreferences that a provider supplies. Each get resolves the preferences first and then asks
 * the module, so each call may produce a separate flow unless the module reuses one.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.config.AppPreferences;

import java.util.Locale;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class LocaleSubjectFactory implements
    InjectionProvider<MutableStateFlow<Locale>> {
  private final AppModule module;

  /**
   * This provider is resolved on every get and never at construction, so create does not touch the
   * preferences.
   */
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private LocaleSubjectFactory(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }


  @Override
  public MutableStateFlow<Locale> get() {
    return provideLocaleSubject(module, sharedPrefsProvider.get());
  }

  public static LocaleSubjectFactory create(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new LocaleSubjectFactory(module, sharedPrefsProvider);
  }


  /**
   * Provides locale subject.
   */
  public static MutableStateFlow<Locale> provideLocaleSubject(AppModule instance,
      AppPreferences sharedPrefs) {
    return Preconditions2.checkProvidesResult(instance.provideLocaleState(sharedPrefs));
  }
}
