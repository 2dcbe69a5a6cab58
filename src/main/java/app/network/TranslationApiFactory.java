/*
 * Supplies a TvApiHolder from NetworkModule.createTranslationRequest, which gets a logging
 * Interceptor, a UserAgentInterceptor, the AppPreferences and an endpoint String. create stores
 * the module and the four providers. get reads all four on every call, in that order, and passes
 * the values to the static provideTranslationApi, which returns the module's result after
 * Preconditions2.checkProvidesResult. TranslationRepositoryFactory consumes the TvApiHolder
 * produced here, and TranslationClientFactory takes the same four inputs but calls
 * createTvapiService.
 */
package app.network;

import okhttp3.Interceptor;

import app.api.TvApiHolder;
import app.config.AppPreferences;

import app.http.UserAgentInterceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class TranslationApiFactory implements InjectionProvider<TvApiHolder> {
  private final NetworkModule module;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * The endpoint is a plain String, so any String provider fits this slot, and the factory does no
   * checking of its form before passing it on.
   */
  private final InjectionProvider<String> endpointProvider;

  private TranslationApiFactory(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<String> endpointProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public TvApiHolder get() {
    return provideTranslationApi(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), sharedPrefsProvider.get(), endpointProvider.get());
  }

  public static TranslationApiFactory create(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<String> endpointProvider) {
    return new TranslationApiFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, sharedPrefsProvider, endpointProvider);
  }

  public static TvApiHolder provideTranslationApi(NetworkModule instance,
      Interceptor loggingInterceptor, UserAgentInterceptor userAgentInterceptor,
      AppPreferences sharedPrefs, String endpoint) {
    return Preconditions2.checkProvidesResult(instance.createTranslationRequest(loggingInterceptor, userAgentInterceptor, sharedPrefs, endpoint));
  }
}
