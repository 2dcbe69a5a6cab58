/*
 * Supplies an OkHttpClient.Builder from NetworkModule.createClientBuilder, fed a logging
 * Interceptor and a deep link Interceptor, so the receiver still has to call build itself. create
 * stores the module and both providers. get reads both providers on every call and passes them to
 * the static provideClientBuilder, which returns the module's builder after
 * Preconditions2.checkProvidesResult.
 */
package app.network;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Returns the result of createClientBuilder, not a
 * built client.
 */
public final class ClientBuilderFactory implements InjectionProvider<OkHttpClient.Builder> {
  private final NetworkModule module;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private final InjectionProvider<Interceptor> deepLinkInterceptorProvider;

  private ClientBuilderFactory(NetworkModule module,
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
    return provideClientBuilder(module, loggingInterceptorProvider.get(), deepLinkInterceptorProvider.get());
  }

  public static ClientBuilderFactory create(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<Interceptor> deepLinkInterceptorProvider) {
    return new ClientBuilderFactory(module, loggingInterceptorProvider, deepLinkInterceptorProvider);
  }

  public static OkHttpClient.Builder provideClientBuilder(NetworkModule instance,
      Interceptor loggingInterceptor, Interceptor deepLinkInterceptor) {
    // A builder is mutable, so anything one caller changes on it is seen by every other holder of
    // the same builder object.
    return Preconditions2.checkProvidesResult(instance.createClientBuilder(loggingInterceptor, deepLinkInterceptor));
  }
}
