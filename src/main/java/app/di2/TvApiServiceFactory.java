/*
 * Combines ApiProviders, stored preferences and a Translator into a TvApiService. get() resolves
 * the three providers in that order and passes them to provideTvApiService, which returns the
 * module's result after Preconditions2.checkProvidesResult. ApiProviders and AppPreferences are
 * the types that WebRequestClientFactory and FlavorPrefsFactory produce.
 */
package app.di2;

import app.api.ApiProviders;
import app.config.AppPreferences;
import app.devices.repository.TvApiService;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a TvApiService by calling the module's provideTvApiService with ApiProviders,
 * preferences and a Translator.
 */
public final class TvApiServiceFactory implements InjectionProvider<TvApiService> {
  private final AppModule module;
  private final InjectionProvider<ApiProviders> webRequestProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  /**
   * Translator has no import, so it resolves to a type in this same package.
   */
  private final InjectionProvider<Translator> translatorProvider;

  private TvApiServiceFactory(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Translator> translatorProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
  }

  public static TvApiServiceFactory create(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<Translator> translatorProvider) {
    // Only stores the providers; none of them is resolved until get().
    return new TvApiServiceFactory(module, webRequestProvider, sharedPrefsProvider, translatorProvider);
  }

  /**
   * ApiProviders comes before AppPreferences here, unlike in SettingsRepositoryFactory. The types differ,
   * so a swap is caught at compile time.
   */
  public static TvApiService provideTvApiService(AppModule module, ApiProviders webRequest,
      AppPreferences sharedPrefs, Translator translator) {
    return Preconditions2.checkProvidesResult(
        module.provideTvApiService(webRequest, sharedPrefs, translator));
  }

  @Override
  public TvApiService get() {
    // All three providers are resolved left to right on each call. If one throws, the later ones
    // are not asked and the module is not called.
    return provideTvApiService(module, webRequestProvider.get(), sharedPrefsProvider.get(), translatorProvider.get());
  }
}
