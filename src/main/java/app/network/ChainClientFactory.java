package app.network;

import a7.A_2;
import a7.w_2;

/**
 * Same inputs as ChainInterceptorFactory, but this calls createDeepLinkClient and returns a
 * client.
 */
public final class ChainClientFactory implements P5.f_2<A_2> {
  private final NetworkModule module;

  private final P5.f_2<w_2> loggingInterceptorProvider;

  private final P5.f_2<w_2> deepLinkInterceptorProvider;

  private ChainClientFactory(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<w_2> deepLinkInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.deepLinkInterceptorProvider = deepLinkInterceptorProvider;
  }

  @Override
  public A_2 get() {
    // Both providers have the same type w_2, so a swapped order would still compile.
    return provideChainClient(module, loggingInterceptorProvider.get(), deepLinkInterceptorProvider.get());
  }

  public static ChainClientFactory create(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<w_2> deepLinkInterceptorProvider) {
    return new ChainClientFactory(module, loggingInterceptorProvider, deepLinkInterceptorProvider);
  }

  /**
   * Logging comes first and deep link second, matching createDeepLinkClient.
   */
  public static A_2 provideChainClient(NetworkModule instance,
      w_2 loggingInterceptor, w_2 deepLinkInterceptor) {
    return P5.e.e(instance.createDeepLinkClient(loggingInterceptor, deepLinkInterceptor));
  }
}
