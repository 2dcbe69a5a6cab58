/*
 * Supplies LoginRepository instances from the app preferences and the auth session: get() resolves
 * both providers on each call, and newInstance constructs a new repository from them.
 */
package app.session;

import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.navbar.AuthSession;

public final class PrefsSessionFactory implements InjectionProvider {
  /**
   * Named sharedPrefsProvider but typed to AppPreferences; its value is the first LoginRepository
   * argument.
   */
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private final InjectionProvider<AuthSession> sessionHandlerProvider;

  private PrefsSessionFactory(InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<AuthSession> sessionHandlerProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
  }

  public static PrefsSessionFactory create(InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<AuthSession> sessionHandlerProvider) {
    return new PrefsSessionFactory(sharedPrefsProvider, sessionHandlerProvider);
  }

  public static LoginRepository newInstance(AppPreferences sharedPrefs, AuthSession sessionHandler) {
    return new LoginRepository(sharedPrefs, sessionHandler);
  }

  @Override
  public LoginRepository get() {
    // Preferences are resolved before the session, matching the constructor's argument order.
    return newInstance(sharedPrefsProvider.get(), sessionHandlerProvider.get());
  }
}
