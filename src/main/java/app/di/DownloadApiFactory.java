/*
 * Injection provider that assembles a DownloadApi from a logging interceptor, a user-agent
 * interceptor, an auth interceptor and an endpoint string. Each get resolves all four providers
 * and passes the results to ApiServiceFactory.createApi through the static provideApiService. The
 * result goes through Preconditions2.checkProvidesResult. Nothing is cached, so every get calls
 * createApi again.
 */
package app.di;

import okhttp3.Interceptor;
import app.download6.DownloadApi;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.http.AuthInterceptor;
import app.http.UserAgentInterceptor;

public final class DownloadApiFactory implements InjectionProvider<DownloadApi> {
  private final ApiServiceFactory module;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

  /**
   * Supplies an AuthInterceptor, although the field and parameter are named for a token
   * interceptor.
   */
  private final InjectionProvider<AuthInterceptor> tokenInterceptorProvider;

  private final InjectionProvider<String> endpointProvider;

  private DownloadApiFactory(ApiServiceFactory module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<AuthInterceptor> tokenInterceptorProvider,
      InjectionProvider<String> endpointProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.tokenInterceptorProvider = tokenInterceptorProvider;
    this.endpointProvider = endpointProvider;
  }

  @Override
  public DownloadApi get() {
    // Providers are resolved in argument order (logging, user agent, token, endpoint); if one of
    // them throws, createApi is never reached.
    return provideApiService(module, loggingInterceptorProvider.get(), userAgentInterceptorProvider.get(), tokenInterceptorProvider.get(), endpointProvider.get());
  }

  public static DownloadApiFactory create(ApiServiceFactory module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<AuthInterceptor> tokenInterceptorProvider,
      InjectionProvider<String> endpointProvider) {
    return new DownloadApiFactory(module, loggingInterceptorProvider, userAgentInterceptorProvider, tokenInterceptorProvider, endpointProvider);
  }

  /**
   * Static entry point usable without a factory instance; its arguments map one-to-one onto
   * createApi.
   */
  public static DownloadApi provideApiService(ApiServiceFactory instance,
      Interceptor loggingInterceptor, UserAgentInterceptor userAgentInterceptor,
      AuthInterceptor tokenInterceptor, String endpoint) {
    return Preconditions2.checkProvidesResult(instance.createApi(loggingInterceptor, userAgentInterceptor, tokenInterceptor, endpoint));
  }
}
