/*
 * Builds ProvisionViewModel objects for the injection runtime. create stores a ConsentManager
 * provider and an AppPreferences provider, and each get call reads both and passes them to
 * newInstance, which calls the view model's constructor.
 */
package app.provision;

import app.config.AppPreferences;
import app.consent.ConsentManager;
import app.di.runtime.InjectionProvider;

public final class ProvisionFactory implements InjectionProvider<ProvisionViewModel> {
  private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private ProvisionFactory(InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.provisionRepositoryProvider = provisionRepositoryProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static ProvisionFactory create(InjectionProvider<ConsentManager> provisionRepositoryProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new ProvisionFactory(provisionRepositoryProvider, sharedPrefsProvider);
  }

  /**
   * Lets a caller that already holds both dependencies build the view model without providers.
   */
  public static ProvisionViewModel newInstance(ConsentManager provisionRepository,
      AppPreferences sharedPrefs) {
    return new ProvisionViewModel(provisionRepository, sharedPrefs);
  }

  @Override
  public ProvisionViewModel get() {
    // The consent manager is fetched before the preferences, matching the constructor's argument
    // order.
    return newInstance(provisionRepositoryProvider.get(), sharedPrefsProvider.get());
  }
}
