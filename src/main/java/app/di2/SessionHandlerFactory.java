/*
 * Turns an AuthSession, taken from its provider on each get(), into the AuthenticationFlow binding
 * via AppModule.provideSessionState; the result goes through Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.navbar.AuthSession;
import app.navbar.AuthenticationFlow;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies AuthenticationFlow from an AuthSession through AppModule.provideSessionState.
 */
public final class SessionHandlerFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<AuthSession> sessionHandlerProvider;
  private SessionHandlerFactory(AppModule module,
      InjectionProvider<AuthSession> sessionHandlerProvider) {
    this.module = module;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }
  @Override
  public AuthenticationFlow get() {
    // provideSessionState is called once per get(), so whether callers share one
    // AuthenticationFlow depends on the module and on how the session provider is scoped.
    return provide(module, sessionHandlerProvider.get());
  }
  public static SessionHandlerFactory create(AppModule module,
      InjectionProvider<AuthSession> sessionHandlerProvider) {
    return new SessionHandlerFactory(module, sessionHandlerProvider);
  }
  public static AuthenticationFlow provide(AppModule module, AuthSession sessionHandler) {
    return Preconditions2.checkProvidesResult(module.provideSessionState(sessionHandler));
  }
}
