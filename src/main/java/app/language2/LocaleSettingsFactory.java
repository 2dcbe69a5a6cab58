/*
 * Constructs a new LanguageManager from four injected dependencies: AppPreferences, a
 * SettingsRepository, a CoroutineScope and a MutableStateFlow of Locale. get resolves each
 * provider in constructor-argument order on every call, so each call yields a fresh
 * LanguageManager unless the factory is wrapped in a caching provider such as
 * LazySingletonProvider. The static newInstance builds one from concrete values without going
 * through providers.
 */
package app.language2;

import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.CoroutineScope;
import kotlinx.coroutines.flow.MutableStateFlow;
import settings.SettingsRepository;

import java.util.Locale;

public final class LocaleSettingsFactory implements InjectionProvider<LanguageManager> {
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<SettingsRepository> settingsManagerProvider;

  private final InjectionProvider<CoroutineScope> coroutineScopeProvider;

  private final InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider;

  private LocaleSettingsFactory(InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<CoroutineScope> coroutineScopeProvider,
      InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.coroutineScopeProvider = coroutineScopeProvider;
    this.mutableAppLocaleProvider = mutableAppLocaleProvider;
  }

  @Override
  public LanguageManager get() {
    // Providers are called in argument order, so a provider that fails stops the call before the
    // later ones are queried.
    return newInstance(sharedPrefsProvider.get(), settingsManagerProvider.get(), coroutineScopeProvider.get(), mutableAppLocaleProvider.get());
  }

  public static LocaleSettingsFactory create(InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<CoroutineScope> coroutineScopeProvider,
      InjectionProvider<MutableStateFlow<Locale>> mutableAppLocaleProvider) {
    return new LocaleSettingsFactory(sharedPrefsProvider, settingsManagerProvider, coroutineScopeProvider, mutableAppLocaleProvider);
  }

  public static LanguageManager newInstance(AppPreferences sharedPrefs,
      SettingsRepository settingsManager, CoroutineScope coroutineScope,
      MutableStateFlow<Locale> mutableAppLocale) {
    // No null checks apply here, unlike in the cast factories; a null from any provider reaches
    // the LanguageManager constructor unchanged.
    return new LanguageManager(sharedPrefs, settingsManager, coroutineScope, mutableAppLocale);
  }
}
