package app.di2;

import app.config.AppPreferences;
import app.http.AuthInterceptor;
import app.navbar.AuthSession;
import app.navbar.BackoffOsdState;
import app.network.TvapiSessionValidator;

/**
 * Builds an AuthInterceptor by calling the module's provideTokenRefresher. get() resolves the
 * AuthSession provider first, so creating an interceptor also builds or fetches a session and all
 * of that session's inputs.
 */
public final class TokenClientFactory implements P5.f_2<AuthInterceptor> {
  private final AppModule module;
  private final P5.f_2<AuthSession> tvApiSessionHandlerProvider;
  private final P5.f_2<TvapiSessionValidator> tokenValidatorProvider;
  private final P5.f_2<BackoffOsdState> backoffEventProvider;
  private final P5.f_2<AppPreferences> sharedPrefsProvider;
  /**
   * This is the only String input. Any provider of String fits here, including the preference key
   * and value factories, so a wrong binding still compiles.
   */
  private final P5.f_2<String> endpointProvider;

  private TokenClientFactory(AppModule module,
      P5.f_2<AuthSession> tvApiSessionHandlerProvider,
      P5.f_2<TvapiSessionValidator> tokenValidatorProvider,
      P5.f_2<BackoffOsdState> backoffEventProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<String> endpointProvider) {
    this.module = module;
    this.tvApiSessionHandlerProvider = tvApiSessionHandlerProvider;
    this.tokenValidatorProvider = tokenValidatorProvider;
    this.backoffEventProvider = backoffEventProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.endpointProvider = endpointProvider;
  }

  public static TokenClientFactory create(AppModule module,
      P5.f_2<AuthSession> tvApiSessionHandlerProvider,
      P5.f_2<TvapiSessionValidator> tokenValidatorProvider,
      P5.f_2<BackoffOsdState> backoffEventProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<String> endpointProvider) {
    return new TokenClientFactory(module, tvApiSessionHandlerProvider, tokenValidatorProvider, backoffEventProvider, sharedPrefsProvider, endpointProvider);
  }

  public static AuthInterceptor provideTokenClient(AppModule module,
      AuthSession tvApiSessionHandler, TvapiSessionValidator tokenValidator,
      BackoffOsdState backoffEvent, AppPreferences sharedPrefs, String endpoint) {
    return P5.e.e(
        module.provideTokenRefresher(tvApiSessionHandler, tokenValidator, backoffEvent, sharedPrefs, endpoint));
  }

  /**
   * Resolves all five providers left to right on every call.
   */
  @Override
  public AuthInterceptor get() {
    return provideTokenClient(module, tvApiSessionHandlerProvider.get(), tokenValidatorProvider.get(), backoffEventProvider.get(), sharedPrefsProvider.get(), endpointProvider.get());
  }
}
