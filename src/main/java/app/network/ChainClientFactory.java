/*
 * Supplies an OkHttpClient that NetworkModule.createDeepLinkClient makes from two Interceptor
 * values, one for logging and one for deep links. create stores the module and both providers.
 * Each get call reads both providers and passes their values to the static provideChainClient,
 * whose result goes through Preconditions2.checkProvidesResult. The static method can be called on
 * its own when the interceptors are already built.
 */
package app.network;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Same inputs as ClientBuilderFactory, but this calls createDeepLinkClient and returns a
 * client.
 */
public final class ChainClientFactory implements InjectionProvider<OkHttpClient> {
  private final NetworkModule module;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private final InjectionProvider<Interceptor> deepLinkInterceptorProvider;

  private ChainClientFactory(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<Interceptor> deepLinkInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.deepLinkInterceptorProvider = deepLinkInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Both providers have the same type Interceptor, so a swapped order would still compile.
    return provideChainClient(module, loggingInterceptorProvider.get(), deepLinkInterceptorProvider.get());
  }

  public static ChainClientFactory create(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<Interceptor> deepLinkInterceptorProvider) {
    return new ChainClientFactory(module, loggingInterceptorProvider, deepLinkInterceptorProvider);
  }

  public static OkHttpClient provideChainClient(NetworkModule instance,
      Interceptor loggingInterceptor, Interceptor deepLinkInterceptor) {
    // The order here, logging first and then deep link, is handed on unchanged to
    // createDeepLinkClient.
    return Preconditions2.checkProvidesResult(instance.createDeepLinkClient(loggingInterceptor, deepLinkInterceptor));
  }
}
