/*
 * Supplies AuthInterceptor values to the injection graph. get() resolves five providers and passes
 * their values, with the AppModule, to the static provideAuthInterceptor, which returns the
 * module's result after Preconditions2.checkProvidesResult. The AuthSession input is the type
 * ComponentSessionFactory produces. The String endpoint also feeds WebRequestClientFactory, and
 * BackoffOsdState also feeds ComponentSessionFactory. The factory holds no state beyond its final
 * references.
 */
package app.di2;

import app.config.AppPreferences;
import app.http.AuthInterceptor;
import app.navbar.AuthSession;
import app.navbar.BackoffOsdState;
import app.network.TvapiSessionValidator;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds an AuthInterceptor by calling the module's provideAuthInterceptor. get() resolves the
 * AuthSession provider first, so creating an interceptor also builds or fetches a session and all
 * of that session's inputs.
 */
public final class AuthInterceptorFactory implements InjectionProvider<AuthInterceptor> {
  private final AppModule module;
  private final InjectionProvider<AuthSession> tvApiSessionHandlerProvider;
  private final InjectionProvider<TvapiSessionValidator> tokenValidatorProvider;
  private final InjectionProvider<BackoffOsdState> backoffEventProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<String> endpointProvider;

  /**
   * Private, so create is the only way to obtain a factory; it only stores the providers and
   * resolves none of them until get().
   */
  private AuthInterceptorFactory(AppModule module,
      InjectionProvider<AuthSession> tvApiSessionHandlerProvider,
      InjectionProvider<TvapiSessionValidator> tokenValidatorProvider,
      InjectionProvider<BackoffOsdState> backoffEventProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<String> endpointProvider) {
    this.module = module;
    this.tvApiSessionHandlerProvider = tvApiSessionHandlerProvider;
    this.tokenValidatorProvider = tokenValidatorProvider;
    this.backoffEventProvider = backoffEventProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.endpointProvider = endpointProvider;
  }

  public static AuthInterceptorFactory create(AppModule module,
      InjectionProvider<AuthSession> tvApiSessionHandlerProvider,
      InjectionProvider<TvapiSessionValidator> tokenValidatorProvider,
      InjectionProvider<BackoffOsdState> backoffEventProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<String> endpointProvider) {
    return new AuthInterceptorFactory(module, tvApiSessionHandlerProvider, tokenValidatorProvider, backoffEventProvider, sharedPrefsProvider, endpointProvider);
  }

  /**
   * Static, so a caller that already holds the five inputs can build an interceptor without a
   * factory; the arguments reach the module in the order they are received.
   */
  public static AuthInterceptor provideAuthInterceptor(AppModule module,
      AuthSession tvApiSessionHandler, TvapiSessionValidator tokenValidator,
      BackoffOsdState backoffEvent, AppPreferences sharedPrefs, String endpoint) {
    return Preconditions2.checkProvidesResult(
        module.provideAuthInterceptor(tvApiSessionHandler, tokenValidator, backoffEvent, sharedPrefs, endpoint));
  }

  @Override
  public AuthInterceptor get() {
    // Each call resolves every provider again and calls the module again. Java evaluates the
    // arguments left to right, so if one provider throws, the providers after it are never asked.
    return provideAuthInterceptor(module, tvApiSessionHandlerProvider.get(), tokenValidatorProvider.get(), backoffEventProvider.get(), sharedPrefsProvider.get(), endpointProvider.get());
  }
}
