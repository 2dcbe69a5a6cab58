package app.network;

import a7.w_2;

import app.api.TvApiHolder;
import app.config.AppPreferences;

import app.http.UserAgentInterceptor;

/**
 * Takes the same inputs as TranslationClientFactory, but calls createTranslationRequest and
 * returns a TvApiHolder.
 */
public final class TranslationApiFactory implements P5.f_2<TvApiHolder> {
  private final NetworkModule module;

  private final P5.f_2<w_2> loggingInterceptorProvider;

  private final P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider;

  private final P5.f_2<AppPreferences> sharedPrefsProvider;

  private final P5.f_2<String> endpointProvider;

  private TranslationApiFactory(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<String> endpointProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public TvApiHolder get() {
    // The endpoint is a plain String provider, so a wrong String binding would still compile.
    return provideTranslationApi(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), sharedPrefsProvider.get(), endpointProvider.get());
  }

  public static TranslationApiFactory create(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<String> endpointProvider) {
    return new TranslationApiFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, sharedPrefsProvider, endpointProvider);
  }

  /**
   * Values go to createTranslationRequest unchanged, in the order logging, user agent,
   * preferences, endpoint.
   */
  public static TvApiHolder provideTranslationApi(NetworkModule instance,
      w_2 loggingInterceptor, UserAgentInterceptor userAgentInterceptor,
      AppPreferences sharedPrefs, String endpoint) {
    return P5.e.e(instance.createTranslationRequest(loggingInterceptor, userAgentInterceptor, sharedPrefs, endpoint));
  }
}
