package app.di2;

import app.api.ApiProviders;
import app.config.AppPreferences;
import app.devices.repository.TvApiService;

/**
 * Builds a TvApiService by calling the module's provideRequestHandler with ApiProviders,
 * preferences and a Translator.
 */
public final class TranslatorClientFactory implements P5.f_2<TvApiService> {
  private final AppModule module;
  private final P5.f_2<ApiProviders> webRequestProvider;
  private final P5.f_2<AppPreferences> sharedPrefsProvider;
  private final P5.f_2<Translator> translatorProvider;

  private TranslatorClientFactory(AppModule module,
      P5.f_2<ApiProviders> webRequestProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<Translator> translatorProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.translatorProvider = translatorProvider;
  }

  public static TranslatorClientFactory create(AppModule module,
      P5.f_2<ApiProviders> webRequestProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<Translator> translatorProvider) {
    return new TranslatorClientFactory(module, webRequestProvider, sharedPrefsProvider, translatorProvider);
  }

  /**
   * ApiProviders comes before AppPreferences here, unlike in GsonClientFactory. The types differ,
   * so a swap is caught at compile time.
   */
  public static TvApiService provideTranslatorClient(AppModule module, ApiProviders webRequest,
      AppPreferences sharedPrefs, Translator translator) {
    return P5.e.e(
        module.provideRequestHandler(webRequest, sharedPrefs, translator));
  }

  /**
   * Resolves all three providers on every call.
   */
  @Override
  public TvApiService get() {
    return provideTranslatorClient(module, webRequestProvider.get(), sharedPrefsProvider.get(), translatorProvider.get());
  }
}
