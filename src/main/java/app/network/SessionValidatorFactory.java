/*
 * Turns providers into a TvapiSessionValidator for the injection runtime. create stores the module
 * and four providers. Each get call pulls one value from every provider and hands them to the
 * static provideSessionValidator, which calls the module's createSessionValidator and passes the
 * result through Preconditions2.checkProvidesResult. Nothing is cached here, so every get goes
 * back to both the providers and the module.
 */
package app.network;

import okhttp3.Interceptor;

import app.http.SuccessFlagInterceptor;
import app.http.UserAgentInterceptor;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Returns the result of createSessionValidator as a
 * TvapiSessionValidator.
 */
public final class SessionValidatorFactory implements InjectionProvider<TvapiSessionValidator> {
  private final NetworkModule module;

  private final InjectionProvider<SuccessFlagInterceptor> tokenValidatorInterceptorProvider;

  private final InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider;

  private final InjectionProvider<Interceptor> loggingInterceptorProvider;

  /**
   * Read again on every get, so a changed base URL reaches the next validator built.
   */
  private final InjectionProvider<String> baseUrlProvider;

  /**
   * Private, so instances come only through create.
   */
  private SessionValidatorFactory(NetworkModule module,
      InjectionProvider<SuccessFlagInterceptor> tokenValidatorInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<String> baseUrlProvider) {
    this.module = module;
    this.tokenValidatorInterceptorProvider = tokenValidatorInterceptorProvider;
    this.userAgentInterceptorProvider = userAgentInterceptorProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.baseUrlProvider = baseUrlProvider;
  }

  @Override
  public TvapiSessionValidator get() {
    // The providers resolve left to right on every call: token validator, user agent, logging,
    // base url.
    return provideSessionValidator(module, tokenValidatorInterceptorProvider.get(), userAgentInterceptorProvider.get(), loggingInterceptorProvider.get(), baseUrlProvider.get());
  }

  /**
   * Only stores the providers; none of them is asked for a value until get runs.
   */
  public static SessionValidatorFactory create(NetworkModule module,
      InjectionProvider<SuccessFlagInterceptor> tokenValidatorInterceptorProvider,
      InjectionProvider<UserAgentInterceptor> userAgentInterceptorProvider,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<String> baseUrlProvider) {
    return new SessionValidatorFactory(module, tokenValidatorInterceptorProvider, userAgentInterceptorProvider, loggingInterceptorProvider, baseUrlProvider);
  }

  /**
   * baseUrl is the only String input. The three interceptors have distinct types, so swapping any
   * two of them fails to compile.
   */
  public static TvapiSessionValidator provideSessionValidator(NetworkModule instance,
      SuccessFlagInterceptor tokenValidatorInterceptor, UserAgentInterceptor userAgentInterceptor,
      Interceptor loggingInterceptor, String baseUrl) {
    return Preconditions2.checkProvidesResult(instance.createSessionValidator(tokenValidatorInterceptor, userAgentInterceptor, loggingInterceptor, baseUrl));
  }
}
