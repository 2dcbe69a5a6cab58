package app.network;

import a7.A_2;
import a7.w_2;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Same inputs as ChainInterceptorFactory, but this calls createDeepLinkClient and returns a
 * client.
 */
public final class ChainClientFactory implements InjectionProvider<A_2> {
  private final NetworkModule module;

  private final InjectionProvider<w_2> loggingInterceptorProvider;

  private final InjectionProvider<w_2> deepLinkInterceptorProvider;

  private ChainClientFactory(NetworkModule module,
      InjectionProvider<w_2> loggingInterceptorProvider,
      InjectionProvider<w_2> deepLinkInterceptorProvider) {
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
      InjectionProvider<w_2> loggingInterceptorProvider,
      InjectionProvider<w_2> deepLinkInterceptorProvider) {
    return new ChainClientFactory(module, loggingInterceptorProvider, deepLinkInterceptorProvider);
  }

  /**
   * Logging comes first and deep link second, matching createDeepLinkClient.
   */
  public static A_2 provideChainClient(NetworkModule instance,
      w_2 loggingInterceptor, w_2 deepLinkInterceptor) {
    return Preconditions2.checkProvidesResult(instance.createDeepLinkClient(loggingInterceptor, deepLinkInterceptor));
  }
}
