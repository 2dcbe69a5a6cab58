package app.network;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Although it is named for an interceptor, this returns the result of createClientBuilder, not a
 * built client.
 */
public final class ChainInterceptorFactory implements InjectionProvider<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private final InjectionProvider<Interceptor> deepLinkInterceptorProvider;

  private ChainInterceptorFactory(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<Interceptor> deepLinkInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.deepLinkInterceptorProvider = deepLinkInterceptorProvider;
  }

  @Override
  public OkHttpClient.Builder get() {
    // Both providers have the same type Interceptor, so swapping logging and deep link here would still
    // compile.
    return provideChainInterceptor(module, loggingInterceptorProvider.get(), deepLinkInterceptorProvider.get());
  }

  public static ChainInterceptorFactory create(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<Interceptor> deepLinkInterceptorProvider) {
    return new ChainInterceptorFactory(module, loggingInterceptorProvider, deepLinkInterceptorProvider);
  }

  /**
   * Argument order must match createClientBuilder: logging first, deep link second.
   */
  public static OkHttpClient.Builder provideChainInterceptor(NetworkModule instance,
      Interceptor loggingInterceptor, Interceptor deepLinkInterceptor) {
    return Preconditions2.checkProvidesResult(instance.createClientBuilder(loggingInterceptor, deepLinkInterceptor));
  }
}
