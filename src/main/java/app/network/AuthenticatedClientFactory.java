/*
 * Builds the OkHttpClient that NetworkModule.createAuthenticatedClient returns from a logging
 * interceptor, an SsoAuthInterceptor and a UserAgentInterceptor. The constructor is private, so a
 * caller first gets a factory through create and then calls get. get pulls one value from each of
 * the three providers and hands them, with the module, to the static provideAuthenticatedClient.
 * That static method can also be called directly when the values are already at hand, and it
 * passes the module's result through Preconditions2.checkProvidesResult before returning it.
 */
package app.network;

import okhttp3.OkHttpClient;
import okhttp3.Interceptor;

import app.auth.SsoAuthInterceptor;

import app.http.UserAgentInterceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class AuthenticatedClientFactory implements InjectionProvider<OkHttpClient> {
  private final NetworkModule module;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  private final InjectionProvider<SsoAuthInterceptor> ssoAuthenticatorProvider;

  private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

  private AuthenticatedClientFactory(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<SsoAuthInterceptor> ssoAuthenticatorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider) {
    this.module = module;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.ssoAuthenticatorProvider = ssoAuthenticatorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
  }

  @Override
  public OkHttpClient get() {
    // Each provider is asked anew on every get call, in the order logging, SSO, user agent, which
    // is the parameter order of provideAuthenticatedClient.
    return provideAuthenticatedClient(module, loggingInterceptorProvider.get(), ssoAuthenticatorProvider.get(), userAgentInterceptorProvider.get());
  }

  public static AuthenticatedClientFactory create(NetworkModule module,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<SsoAuthInterceptor> ssoAuthenticatorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider) {
    return new AuthenticatedClientFactory(module, loggingInterceptorProvider, ssoAuthenticatorProvider, userAgentInterceptorProvider);
  }

  public static OkHttpClient provideAuthenticatedClient(NetworkModule instance,
      Interceptor loggingInterceptor, SsoAuthInterceptor ssoAuthenticator,
      UserAgentInterceptor userAgentInterceptor) {
    return Preconditions2.checkProvidesResult(instance.createAuthenticatedClient(loggingInterceptor, ssoAuthenticator, userAgentInterceptor));
  }
}
