/*
 * Creates a SessionLoginCoordinator from a ProvisionCache and a ProfileNotifier. create stores
 * both providers without resolving them. Each get resolves the cache first and the notifier
 * second, then passes them to provideSessionState, which calls the constructor. A new coordinator
 * therefore comes out of every get.
 */
package app.navbar;

import app.di.runtime.InjectionProvider;

import app.channel.bouquet.ProfileNotifier;
import app.consent.ProvisionCache;

public final class SessionStateProvider implements InjectionProvider<SessionLoginCoordinator> {
  private final InjectionProvider<ProvisionCache> sessionProvisionProvider;

  private final InjectionProvider<ProfileNotifier> profileControllerProvider;

  private SessionStateProvider(InjectionProvider<ProvisionCache> sessionProvisionProvider,
      InjectionProvider<ProfileNotifier> profileControllerProvider) {
    this.sessionProvisionProvider = sessionProvisionProvider;
    this.profileControllerProvider = profileControllerProvider;
  }

  @Override
  public SessionLoginCoordinator get() {
    return provideSessionState(sessionProvisionProvider.get(), profileControllerProvider.get());
  }

  public static SessionStateProvider create(InjectionProvider<ProvisionCache> sessionProvisionProvider,
      InjectionProvider<ProfileNotifier> profileControllerProvider) {
    return new SessionStateProvider(sessionProvisionProvider, profileControllerProvider);
  }

  /**
   * Can be called directly with resolved values; it does no checking of its own and keeps no
   * reference to what it builds.
   */
  public static SessionLoginCoordinator provideSessionState(ProvisionCache sessionProvision,
      ProfileNotifier profileController) {
    return new SessionLoginCoordinator(sessionProvision, profileController);
  }
}
