package app.network;

import a7.A_2;
import a7.w_2;

/**
 * Every get() resolves the logging interceptor again and passes it to createLoggingClient.
 */
public final class LoggingClientFactory implements P5.f_2<A_2> {
  private final NetworkModule module;

  private final P5.f_2<w_2> loggingInterceptorProvider;

  private LoggingClientFactory(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public A_2 get() {
    return provideLoggingClient(module, loggingInterceptorProvider.get());
  }

  public static LoggingClientFactory create(NetworkModule module,
      P5.f_2<w_2> loggingInterceptorProvider) {
    return new LoggingClientFactory(module, loggingInterceptorProvider);
  }

  /**
   * Can be called without a factory instance when the interceptor is already at hand.
   */
  public static A_2 provideLoggingClient(NetworkModule instance,
      w_2 loggingInterceptor) {
    return P5.e.e(instance.createLoggingClient(loggingInterceptor));
  }
}
