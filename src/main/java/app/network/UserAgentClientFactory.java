/*
 * Supplies the OkHttpClient from NetworkModule.createUserAgentClient, built from a
 * UserAgentInterceptor and a logging Interceptor. create stores the module and both providers.
 * Each get call reads them and passes the values to the static provideUserAgentClient, which
 * returns the module's result after Preconditions2.checkProvidesResult.
 */
package app.network;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

import app.http.UserAgentInterceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class UserAgentClientFactory implements InjectionProvider<OkHttpClient> {
  private final NetworkModule module;

  private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private UserAgentClientFactory(NetworkModule module,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<Interceptor> loggingInterceptorProvider) {
    this.module = module;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Unlike AuthenticatedClientFactory, the user agent interceptor comes first and the logging
    // one second here, to match provideUserAgentClient; the first parameter needs a
    // UserAgentInterceptor, so swapping the two would not compile.
    return provideUserAgentClient(module, userAgentInterceptorProvider.get(), loggingInterceptorProvider.get());
  }

  public static UserAgentClientFactory create(NetworkModule module,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<Interceptor> loggingInterceptorProvider) {
    return new UserAgentClientFactory(module, userAgentInterceptorProvider, loggingInterceptorProvider);
  }

  public static OkHttpClient provideUserAgentClient(NetworkModule instance,
      UserAgentInterceptor userAgentInterceptor, Interceptor loggingInterceptor) {
    return Preconditions2.checkProvidesResult(instance.createUserAgentClient(userAgentInterceptor, loggingInterceptor));
  }
}
