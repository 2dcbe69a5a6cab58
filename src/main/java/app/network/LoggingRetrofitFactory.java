package app.network;

import a7.w_2;

import app.http.SuccessFlagInterceptor;
import app.http.UserAgentInterceptor;

/**
 * Despite the name provideRetrofit, this returns the result of createSessionValidator as a
 * TvapiSessionValidator.
 */
public final class LoggingRetrofitFactory implements P5.f_2<TvapiSessionValidator> {
  private final NetworkModule module;

  private final P5.f_2<SuccessFlagInterceptor> tokenValidatorInterceptorProvider;

  private final P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider;

  private final P5.f_2<w_2> loggingInterceptorProvider;

  private final P5.f_2<String> baseUrlProvider;

  private LoggingRetrofitFactory(NetworkModule module,
      P5.f_2<SuccessFlagInterceptor> tokenValidatorInterceptorProvider,
      P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<String> baseUrlProvider) {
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
    return provideRetrofit(module, tokenValidatorInterceptorProvider.get(), userAgentInterceptorProvider.get(), loggingInterceptorProvider.get(), baseUrlProvider.get());
  }

  public static LoggingRetrofitFactory create(NetworkModule module,
      P5.f_2<SuccessFlagInterceptor> tokenValidatorInterceptorProvider,
      P5.f_2<UserAgentInterceptor> userAgentInterceptorProvider,
      P5.f_2<w_2> loggingInterceptorProvider,
      P5.f_2<String> baseUrlProvider) {
    return new LoggingRetrofitFactory(module, tokenValidatorInterceptorProvider, userAgentInterceptorProvider, loggingInterceptorProvider, baseUrlProvider);
  }

  /**
   * baseUrl is the only String input. The three interceptors have distinct types, so swapping any
   * two of them fails to compile.
   */
  public static TvapiSessionValidator provideRetrofit(NetworkModule instance,
      SuccessFlagInterceptor tokenValidatorInterceptor, UserAgentInterceptor userAgentInterceptor,
      w_2 loggingInterceptor, String baseUrl) {
    return P5.e.e(instance.createSessionValidator(tokenValidatorInterceptor, userAgentInterceptor, loggingInterceptor, baseUrl));
  }
}
