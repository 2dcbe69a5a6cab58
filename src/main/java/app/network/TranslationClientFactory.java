/*
 * Supplies a LoginApi from NetworkModule.createTvapiService, using the same four inputs as
 * TranslationApiFactory: a logging Interceptor, a UserAgentInterceptor, the AppPreferences and an
 * endpoint String. create stores the module and the providers. get reads every provider anew on
 * each call before calling the static provideTranslationClient, which passes the module's result
 * through Preconditions2.checkProvidesResult. The static method can also be used without a factory
 * when the four values are already built.
 */
package app.network;

import okhttp3.Interceptor;

import app.config.AppPreferences;

import app.http.UserAgentInterceptor;

import tvapi.LoginApi;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class TranslationClientFactory implements InjectionProvider<LoginApi> {
  private final NetworkModule module;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<String> endpointProvider;

  private TranslationClientFactory(NetworkModule module,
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
  public LoginApi get() {
    // Values are read in the same order as the parameters of provideTranslationClient, and the
    // endpoint comes last, passed on untouched as a String.
    return provideTranslationClient(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), sharedPrefsProvider.get(), endpointProvider.get());
  }

  public static TranslationClientFactory create(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<String> endpointProvider) {
    return new TranslationClientFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, sharedPrefsProvider, endpointProvider);
  }

  public static LoginApi provideTranslationClient(NetworkModule instance,
      Interceptor loggingInterceptor, UserAgentInterceptor userAgentInterceptor,
      AppPreferences sharedPrefs, String endpoint) {
    return Preconditions2.checkProvidesResult(instance.createTvapiService(loggingInterceptor, userAgentInterceptor, sharedPrefs, endpoint));
  }
}
