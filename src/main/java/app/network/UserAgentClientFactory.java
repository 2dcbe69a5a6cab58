package app.network;

import a7.A_2;
import a7.w_2;

import app.http.UserAgentInterceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Every get() resolves both interceptor providers again and passes the results to
 * createUserAgentClient.
 */
public final class UserAgentClientFactory implements InjectionProvider<A_2> {
  private final NetworkModule module;

  private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final InjectionProvider<w_2> loggingInterceptorProvider;

  private UserAgentClientFactory(NetworkModule module,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<w_2> loggingInterceptorProvider) {
    this.module = module;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
  }

  @Override
  public A_2 get() {
    return provideUserAgentClient(module, userAgentInterceptorProvider.get(), loggingInterceptorProvider.get());
  }

  public static UserAgentClientFactory create(NetworkModule module,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<w_2> loggingInterceptorProvider) {
    return new UserAgentClientFactory(module, userAgentInterceptorProvider, loggingInterceptorProvider);
  }

  /**
   * Can be called without a factory instance. The already resolved values go through unchanged,
   * user agent first and logging second.
   */
  public static A_2 provideUserAgentClient(NetworkModule instance,
      UserAgentInterceptor userAgentInterceptor, w_2 loggingInterceptor) {
    return Preconditions2.checkProvidesResult(instance.createUserAgentClient(userAgentInterceptor, loggingInterceptor));
  }
}
