package app.navbar;

import P5.f_2;

import app.channel.bouquet.ProfileNotifier;
import app.consent.ProvisionCache;

/**
 * Builds a SessionLoginCoordinator from the provision cache and the profile notifier.
 */
public final class SessionStateProvider implements f_2<SessionLoginCoordinator> {
  private final f_2<ProvisionCache> sessionProvisionProvider;

  private final f_2<ProfileNotifier> profileControllerProvider;

  private SessionStateProvider(f_2<ProvisionCache> sessionProvisionProvider,
      f_2<ProfileNotifier> profileControllerProvider) {
    this.sessionProvisionProvider = sessionProvisionProvider;
    this.profileControllerProvider = profileControllerProvider;
  }

  @Override
  public SessionLoginCoordinator get() {
    // Resolves both providers and constructs a new coordinator on each call, so callers needing a
    // shared instance must scope it elsewhere.
    return provideSessionState(sessionProvisionProvider.get(), profileControllerProvider.get());
  }

  public static SessionStateProvider create(f_2<ProvisionCache> sessionProvisionProvider,
      f_2<ProfileNotifier> profileControllerProvider) {
    return new SessionStateProvider(sessionProvisionProvider, profileControllerProvider);
  }

  public static SessionLoginCoordinator provideSessionState(ProvisionCache sessionProvision,
      ProfileNotifier profileController) {
    return new SessionLoginCoordinator(sessionProvision, profileController);
  }
}
