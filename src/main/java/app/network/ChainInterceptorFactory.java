package app.network;

import a7.A_2;
import a7.w_2;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Although it is named for an interceptor, this returns the result of createClientBuilder, not a
 * built client.
 */
public final class ChainInterceptorFactory implements InjectionProvider<A_2.a_2> {
  private final NetworkModule module;

  private final InjectionProvider<w_2> loggingInterceptorProvider;

  private final InjectionProvider<w_2> deepLinkInterceptorProvider;

  private ChainInterceptorFactory(NetworkModule module,
      InjectionProvider<w_2> loggingInterceptorProvider,
      InjectionProvider<w_2> deepLinkInterceptorProvider) {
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
      InjectionProvider<w_2> loggingInterceptorProvider,
      InjectionProvider<w_2> deepLinkInterceptorProvider) {
    return new ChainInterceptorFactory(module, loggingInterceptorProvider, deepLinkInterceptorProvider);
  }

  /**
   * Argument order must match createClientBuilder: logging first, deep link second.
   */
  public static A_2.a_2 provideChainInterceptor(NetworkModule instance,
      w_2 loggingInterceptor, w_2 deepLinkInterceptor) {
    return Preconditions2.checkProvidesResult(instance.createClientBuilder(loggingInterceptor, deepLinkInterceptor));
  }
}
