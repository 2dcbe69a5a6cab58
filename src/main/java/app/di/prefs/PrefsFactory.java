/*
 * Wraps AppPreferences into a new MembersEnabledState on each get(), reading the preferences from
 * the provider passed to create.
 */
package app.di.prefs;

import app.di.runtime.InjectionProvider;
import app.config.AppPreferences;

public final class PrefsFactory implements InjectionProvider {
  private final InjectionProvider<AppPreferences> prefsProvider;

  private PrefsFactory(InjectionProvider<AppPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static PrefsFactory create(InjectionProvider<AppPreferences> prefsProvider) {
    return new PrefsFactory(prefsProvider);
  }

  /**
   * Usable directly when AppPreferences is already at hand; the factory's get() also routes
   * through it.
   */
  public static MembersEnabledState providePrefs(AppPreferences prefs) {
    return new MembersEnabledState(prefs);
  }

  @Override
  public MembersEnabledState get() {
    return providePrefs(prefsProvider.get());
  }
}
