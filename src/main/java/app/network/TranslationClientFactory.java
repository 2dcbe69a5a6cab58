package app.network;

import a7.w_2;

import app.config.AppPreferences;

import app.http.UserAgentInterceptor;

import tvapi.LoginApi;

/**
 * Takes exactly the same inputs as TranslationApiFactory, but calls createTvapiService and returns
 * a LoginApi rather than a TvApiHolder.
 */
public final class TranslationClientFactory implements P5.f_2<LoginApi> {
  private final NetworkModule module;

  private final P5.f_2<w_2> loggingInterceptorProvider;

  private final P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider;

  private final P5.f_2<AppPreferences> sharedPrefsProvider;

  private final P5.f_2<String> endpointProvider;

  private TranslationClientFactory(NetworkModule module,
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
  public LoginApi get() {
    // The endpoint is a plain String provider, so binding the wrong String would still compile.
    return provideTranslationClient(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), sharedPrefsProvider.get(), endpointProvider.get());
  }

  public static TranslationClientFactory create(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<String> endpointProvider) {
    return new TranslationClientFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, sharedPrefsProvider, endpointProvider);
  }

  /**
   * Values go to createTvapiService unchanged, in the order logging, user agent, preferences,
   * endpoint.
   */
  public static LoginApi provideTranslationClient(NetworkModule instance,
      w_2 loggingInterceptor, UserAgentInterceptor userAgentInterceptor,
      AppPreferences sharedPrefs, String endpoint) {
    return P5.e.e(instance.createTvapiService(loggingInterceptor, userAgentInterceptor, sharedPrefs, endpoint));
  }
}
