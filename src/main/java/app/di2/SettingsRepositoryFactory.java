/*
 * Supplies a SettingsRepository to the injection graph. create stores the module and three
 * providers, and get pulls one value from each and hands them to the static
 * provideSettingsRepository. That method passes them to the module's provideSettingsManager and
 * returns the answer through Preconditions2.checkProvidesResult. Callers holding ready values can
 * call the static method directly and skip the providers.
 */
package app.di2;

import com.google.gson.Gson;

import app.api.ApiProviders;
import app.config.AppPreferences;
import settings.SettingsRepository;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a SettingsRepository by calling the module's provideSettingsManager with preferences,
 * ApiProviders and Gson.
 */
public final class SettingsRepositoryFactory implements InjectionProvider<SettingsRepository> {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  /**
   * Despite its name, it supplies the ApiProviders instance.
   */
  private final InjectionProvider<ApiProviders> webRequestProvider;
  private final InjectionProvider<Gson> gsonProvider;

  /**
   * Private, so instances come only from create.
   */
  private SettingsRepositoryFactory(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<Gson> gsonProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.webRequestProvider = webRequestProvider;
    this.gsonProvider = gsonProvider;
  }

  public static SettingsRepositoryFactory create(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<Gson> gsonProvider) {
    return new SettingsRepositoryFactory(module, sharedPrefsProvider, webRequestProvider, gsonProvider);
  }

  public static SettingsRepository provideSettingsRepository(AppModule module,
      AppPreferences sharedPrefs, ApiProviders webRequest, Gson gson) {
    // The module method is named provideSettingsManager, not provideSettingsRepository. Its
    // arguments must stay in the order preferences, ApiProviders, Gson.
    return Preconditions2.checkProvidesResult(
        module.provideSettingsManager(sharedPrefs, webRequest, gson));
  }

  /**
   * Resolves all three providers before calling the module, on every call; any reuse of the result
   * is up to the module.
   */
  @Override
  public SettingsRepository get() {
    return provideSettingsRepository(module, sharedPrefsProvider.get(), webRequestProvider.get(), gsonProvider.get());
  }
}
