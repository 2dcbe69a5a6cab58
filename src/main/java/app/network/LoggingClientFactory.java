/*
 * Supplies the OkHttpClient from NetworkModule.createLoggingClient, which takes one Interceptor.
 * create stores the module and the logging interceptor provider, and each get call reads that
 * provider and passes its value to the static provideLoggingClient.
 */
package app.network;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class LoggingClientFactory implements InjectionProvider<OkHttpClient> {
  private final NetworkModule module;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private LoggingClientFactory(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    return provideLoggingClient(module, loggingInterceptorProvider.get());
  }

  public static LoggingClientFactory create(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider) {
    return new LoggingClientFactory(module, loggingInterceptorProvider);
  }

  public static OkHttpClient provideLoggingClient(NetworkModule instance,
      Interceptor loggingInterceptor) {
    // The module's result passes through Preconditions2.checkProvidesResult before it reaches the
    // caller.
    return Preconditions2.checkProvidesResult(instance.createLoggingClient(loggingInterceptor));
  }
}
