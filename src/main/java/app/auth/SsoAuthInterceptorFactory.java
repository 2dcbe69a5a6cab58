/*
 * Builds SsoAuthInterceptor instances from three providers. create() wraps the providers. get()
 * resolves each one and passes the results to provideInstance(), which calls the interceptor
 * constructor with preferences, consent manager and client-secret authorization in that order.
 */
package app.auth;

import app.config.AppPreferences;
import app.consent.ConsentManager;
import app.di.runtime.InjectionProvider;

/**
 * Produces an SsoAuthInterceptor. Every get() returns a new
 * interceptor.
 */
public final class SsoAuthInterceptorFactory implements InjectionProvider<SsoAuthInterceptor> {
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * Supplies the ConsentManager, which is the interceptor's second constructor argument.
   */
  private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

  private final InjectionProvider<ClientSecretAuthorization> clientSecretAuthorizationProvider;

  /**
   * The constructor is private, so instances come only from create().
   */
  private SsoAuthInterceptorFactory(InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<ClientSecretAuthorization> clientSecretAuthorizationProvider) {
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.clientSecretAuthorizationProvider = clientSecretAuthorizationProvider;
  }

  /**
   * The providers are stored, not called, so a provider that fails shows the failure only later,
   * in get().
   */
  public static SsoAuthInterceptorFactory create(InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<ClientSecretAuthorization> clientSecretAuthorizationProvider) {
    return new SsoAuthInterceptorFactory(sharedPrefsProvider, provisionRepositoryProvider, clientSecretAuthorizationProvider);
  }

  /**
   * Builds an interceptor directly when the three dependencies are already at hand. The argument
   * order must match the SsoAuthInterceptor constructor.
   */
  public static SsoAuthInterceptor provideInstance(AppPreferences sharedPrefs,
      ConsentManager provisionRepository,
      ClientSecretAuthorization clientSecretAuthorization) {
    return new SsoAuthInterceptor(sharedPrefs, provisionRepository, clientSecretAuthorization);
  }

  @Override
  public SsoAuthInterceptor get() {
    // Preferences, consent manager and authorization are fetched on every call. Nothing is kept
    // between calls.
    return provideInstance(sharedPrefsProvider.get(), provisionRepositoryProvider.get(), clientSecretAuthorizationProvider.get());
  }
}
