/*
 * Supplies SessionEndHandler instances: get() resolves the single AuthSession provider, and
 * newInstance wraps that session in a new SessionEndHandler on each call.
 */
package app.session;

import app.di.runtime.InjectionProvider;
import app.navbar.AuthSession;

public final class SessionHandlerFactory implements InjectionProvider {
  private final InjectionProvider<AuthSession> sessionHandlerProvider;

  private SessionHandlerFactory(InjectionProvider<AuthSession> sessionHandlerProvider) {
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  public static SessionHandlerFactory create(
      InjectionProvider<AuthSession> sessionHandlerProvider) {
    return new SessionHandlerFactory(sessionHandlerProvider);
  }

  /**
   * Works without a provider when an AuthSession is already at hand, and builds a fresh handler
   * every time.
   */
  public static SessionEndHandler newInstance(AuthSession sessionHandler) {
    return new SessionEndHandler(sessionHandler);
  }

  @Override
  public SessionEndHandler get() {
    return newInstance(sessionHandlerProvider.get());
  }
}
