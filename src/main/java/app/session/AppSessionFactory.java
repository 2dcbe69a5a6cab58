/*
 * Supplies LogoutHandler instances built from eleven collaborators: preferences, the auth session,
 * the consent manager, the device repository, a cache invalidator, the provision cache, an HTTP
 * client, Gson, the Zenvoto API, a session initializer and cast device control. create only stores
 * the providers. get() resolves every provider once per call and forwards the values to
 * newInstance, which constructs a new LogoutHandler. Nothing is cached here, so whether two
 * handlers share a collaborator is decided by each provider's own scoping.
 */
package app.session;

import app.cast.CastDeviceControl;
import app.amplitude.SessionInitializer;
import app.cacheregistry.CacheInvalidator;
import app.config.AppPreferences;
import app.consent.ConsentManager;
import app.consent.ProvisionCache;
import app.devices.repository.DeviceRepository;
import app.di.runtime.InjectionProvider;
import app.zenvoto.ZenvotoApi;
import app.navbar.AuthSession;

import okhttp3.OkHttpClient;

import com.google.gson.Gson;

public final class AppSessionFactory implements InjectionProvider {
  private final InjectionProvider<AppPreferences> prefsProvider;

  private final InjectionProvider<AuthSession> sessionHandlerProvider;

  /**
   * Named provisionRepositoryProvider but supplies the ConsentManager, the third LogoutHandler
   * argument; the ProvisionCache comes separately from sessionProvisionProvider.
   */
  private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

  private final InjectionProvider<DeviceRepository> devicesTransactionProvider;

  private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;

  private final InjectionProvider<ProvisionCache> sessionProvisionProvider;

  /**
   * The OkHttp client and Gson supplied here are passed on to LogoutHandler as they are; this
   * factory does not configure them.
   */
  private final InjectionProvider<OkHttpClient> okHttpClientProvider;

  private final InjectionProvider<Gson> gsonProvider;

  private final InjectionProvider<ZenvotoApi> zenvotoHelperProvider;

  private final InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider;

  /**
   * Holds the cast device control; it goes in as the last LogoutHandler argument.
   */
  private final InjectionProvider<CastDeviceControl> logoutAdditionalActionsProvider;

  /**
   * Every parameter has a distinct type, so a mismatch in order between create, newInstance and
   * the LogoutHandler constructor fails to compile rather than silently swapping dependencies.
   */
  private AppSessionFactory(InjectionProvider<AppPreferences> prefsProvider,
      InjectionProvider<AuthSession> sessionHandlerProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<DeviceRepository> devicesTransactionProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider,
      InjectionProvider<ProvisionCache> sessionProvisionProvider,
      InjectionProvider<OkHttpClient> okHttpClientProvider,
      InjectionProvider<Gson> gsonProvider,
      InjectionProvider<ZenvotoApi> zenvotoHelperProvider,
      InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider,
      InjectionProvider<CastDeviceControl> logoutAdditionalActionsProvider) {
    this.prefsProvider = prefsProvider;
    this.sessionHandlerProvider = sessionHandlerProvider;
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.devicesTransactionProvider = devicesTransactionProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.sessionProvisionProvider = sessionProvisionProvider;
    this.okHttpClientProvider = okHttpClientProvider;
    this.gsonProvider = gsonProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.amplitudeSessionHandlerProvider = amplitudeSessionHandlerProvider;
    this.logoutAdditionalActionsProvider = logoutAdditionalActionsProvider;
  }

  public static AppSessionFactory create(InjectionProvider<AppPreferences> prefsProvider,
      InjectionProvider<AuthSession> sessionHandlerProvider,
      InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<DeviceRepository> devicesTransactionProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider,
      InjectionProvider<ProvisionCache> sessionProvisionProvider,
      InjectionProvider<OkHttpClient> okHttpClientProvider,
      InjectionProvider<Gson> gsonProvider,
      InjectionProvider<ZenvotoApi> zenvotoHelperProvider,
      InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider,
      InjectionProvider<CastDeviceControl> logoutAdditionalActionsProvider) {
    return new AppSessionFactory(prefsProvider, sessionHandlerProvider, provisionRepositoryProvider, devicesTransactionProvider, cacheCleanerProvider, sessionProvisionProvider, okHttpClientProvider, gsonProvider, zenvotoHelperProvider, amplitudeSessionHandlerProvider, logoutAdditionalActionsProvider);
  }

  /**
   * Builds a new LogoutHandler on every call from already resolved values; get() is the only
   * caller here and passes them in constructor order.
   */
  public static LogoutHandler newInstance(AppPreferences prefs, AuthSession sessionHandler,
      ConsentManager provisionRepository, DeviceRepository devicesTransaction,
      CacheInvalidator cacheCleaner, ProvisionCache sessionProvision, OkHttpClient okHttpClient,
      Gson gson, ZenvotoApi zenvotoHelper, SessionInitializer amplitudeSessionHandler,
      CastDeviceControl logoutAdditionalActions) {
    return new LogoutHandler(prefs, sessionHandler, provisionRepository, devicesTransaction, cacheCleaner, sessionProvision, okHttpClient, gson, zenvotoHelper, amplitudeSessionHandler, logoutAdditionalActions);
  }

  @Override
  public LogoutHandler get() {
    // Resolves all eleven providers in parameter order each time; an exception from one stops the
    // later ones from being called, and no handler is built.
    return newInstance(prefsProvider.get(), sessionHandlerProvider.get(), provisionRepositoryProvider.get(), devicesTransactionProvider.get(), cacheCleanerProvider.get(), sessionProvisionProvider.get(), okHttpClientProvider.get(), gsonProvider.get(), zenvotoHelperProvider.get(), amplitudeSessionHandlerProvider.get(), logoutAdditionalActionsProvider.get());
  }
}
