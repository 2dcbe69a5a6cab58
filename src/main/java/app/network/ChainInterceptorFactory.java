package app.network;

import a7.A_2;
import a7.w_2;

/**
 * Although it is named for an interceptor, this returns the result of createClientBuilder, not a
 * built client.
 */
public final class ChainInterceptorFactory implements P5.f_2<A_2.a_2> {
  private final NetworkModule module;

  private final P5.f_2<w_2> loggingInterceptorProvider;

  private final P5.f_2<w_2> deepLinkInterceptorProvider;

  private ChainInterceptorFactory(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<w_2> deepLinkInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.deepLinkInterceptorProvider = deepLinkInterceptorProvider;
  }

  @Override
  public A_2.a_2 get() {
    // Both providers have the same type w_2, so swapping logging and deep link here would still
    // compile.
    return provideChainInterceptor(module, loggingInterceptorProvider.get(), deepLinkInterceptorProvider.get());
  }

  public static ChainInterceptorFactory create(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<w_2> deepLinkInterceptorProvider) {
    return new ChainInterceptorFactory(module, loggingInterceptorProvider, deepLinkInterceptorProvider);
  }

  /**
   * Argument order must match createClientBuilder: logging first, deep link second.
   */
  public static A_2.a_2 provideChainInterceptor(NetworkModule instance,
      w_2 loggingInterceptor, w_2 deepLinkInterceptor) {
    return P5.e.e(instance.createClientBuilder(loggingInterceptor, deepLinkInterceptor));
  }
}
