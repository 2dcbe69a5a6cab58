package app.di.prefs;

import P5.f_2;
import app.config.AppPreferences;

/**
 * Supplies MembersEnabledState from an AppPreferences provider; get() and providePrefs build it
 * the same way.
 */
public final class PrefsFactory implements f_2 {
  private final f_2<AppPreferences> prefsProvider;

  private PrefsFactory(f_2<AppPreferences> prefsProvider) {
    this.prefsProvider = prefsProvider;
  }

  public static PrefsFactory create(f_2<AppPreferences> prefsProvider) {
    return new PrefsFactory(prefsProvider);
  }

  /**
   * Always returns a new MembersEnabledState and keeps no instance between calls.
   */
  public static MembersEnabledState providePrefs(AppPreferences prefs) {
    return new MembersEnabledState(prefs);
  }

  @Override
  public MembersEnabledState get() {
    return providePrefs(prefsProvider.get());
  }
}
