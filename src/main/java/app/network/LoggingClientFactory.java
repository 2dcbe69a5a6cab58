package app.network;

import a7.A_2;
import a7.w_2;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Every get() resolves the logging interceptor again and passes it to createLoggingClient.
 */
public final class LoggingClientFactory implements InjectionProvider<A_2> {
  private final NetworkModule module;

  private final InjectionProvider<w_2> loggingInterceptorProvider;

  private LoggingClientFactory(NetworkModule module,
      InjectionProvider<w_2> loggingInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public A_2 get() {
    return provideLoggingClient(module, loggingInterceptorProvider.get());
  }

  public static LoggingClientFactory create(NetworkModule module,
      InjectionProvider<w_2> loggingInterceptorProvider) {
    return new LoggingClientFactory(module, loggingInterceptorProvider);
  }

  /**
   * Can be called without a factory instance when the interceptor is already at hand.
   */
  public static A_2 provideLoggingClient(NetworkModule instance,
      w_2 loggingInterceptor) {
    return Preconditions2.checkProvidesResult(instance.createLoggingClient(loggingInterceptor));
  }
}
