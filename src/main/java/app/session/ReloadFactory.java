/*
 * Supplies LoginFlow instances that combine the auth session, a profile notifier, an entitlements
 * repository, a cache invalidator, the Zenvoto API and a MutableSharedFlow of Unit used as a
 * reload signal. create stores six providers. Each get() resolves them in declaration order, and
 * newInstance constructs a new LoginFlow from the values. The class holds no state of its own, so
 * any sharing between LoginFlow objects comes from the providers.
 */
package app.session;

import app.channel.bouquet.EntitlementsRepository;
import app.channel.bouquet.ProfileNotifier;
import app.cacheregistry.CacheInvalidator;
import app.di.runtime.InjectionProvider;
import app.zenvoto.ZenvotoApi;
import app.navbar.AuthSession;

import kotlinx.coroutines.flow.MutableSharedFlow;

import kotlin.Unit;

public final class ReloadFactory implements InjectionProvider {
  private final InjectionProvider<AuthSession> sessionHandlerProvider;

  /**
   * Named msqProfileControllerProvider and typed to ProfileNotifier; its value is the second
   * LoginFlow argument.
   */
  private final InjectionProvider<ProfileNotifier> msqProfileControllerProvider;

  private final InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider;

  private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;

  private final InjectionProvider<ZenvotoApi> zenvotoHelperProvider;

  /**
   * LoginFlow instances share reload events only if this provider returns the same MutableSharedFlow
   * each time; that is decided by its scoping.
   */
  private final InjectionProvider<MutableSharedFlow<Unit>> reloadEventProvider;

  private ReloadFactory(InjectionProvider<AuthSession> sessionHandlerProvider,
      InjectionProvider<ProfileNotifier> msqProfileControllerProvider,
      InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider,
      InjectionProvider<ZenvotoApi> zenvotoHelperProvider,
      InjectionProvider<MutableSharedFlow<Unit>> reloadEventProvider) {
    this.sessionHandlerProvider = sessionHandlerProvider;
    this.msqProfileControllerProvider = msqProfileControllerProvider;
    this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.reloadEventProvider = reloadEventProvider;
  }

  public static ReloadFactory create(InjectionProvider<AuthSession> sessionHandlerProvider,
      InjectionProvider<ProfileNotifier> msqProfileControllerProvider,
      InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider,
      InjectionProvider<ZenvotoApi> zenvotoHelperProvider,
      InjectionProvider<MutableSharedFlow<Unit>> reloadEventProvider) {
    return new ReloadFactory(sessionHandlerProvider, msqProfileControllerProvider, msqEntitlementsControllerProvider, cacheCleanerProvider, zenvotoHelperProvider, reloadEventProvider);
  }

  /**
   * Constructs a new LoginFlow on each call from values the caller already resolved; when several
   * calls are given the same MutableSharedFlow object, each LoginFlow receives that same object.
   */
  public static LoginFlow newInstance(AuthSession sessionHandler,
      ProfileNotifier msqProfileController, EntitlementsRepository msqEntitlementsController,
      CacheInvalidator cacheCleaner, ZenvotoApi zenvotoHelper, MutableSharedFlow<Unit> reloadEvent) {
    return new LoginFlow(sessionHandler, msqProfileController, msqEntitlementsController, cacheCleaner, zenvotoHelper, reloadEvent);
  }

  @Override
  public LoginFlow get() {
    // Calls the six providers left to right; an exception from one leaves the rest uncalled, and
    // no LoginFlow is created.
    return newInstance(sessionHandlerProvider.get(), msqProfileControllerProvider.get(), msqEntitlementsControllerProvider.get(), cacheCleanerProvider.get(), zenvotoHelperProvider.get(), reloadEventProvider.get());
  }
}
