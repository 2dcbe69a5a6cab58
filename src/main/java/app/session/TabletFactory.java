/*
 * Supplies LoginStateChecker instances from a tablet flag and the app preferences; get() resolves
 * both providers per call, and newInstance builds a new checker.
 */
package app.session;

import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;

public final class TabletFactory implements InjectionProvider {
  /**
   * Provides a boxed Boolean that get() unboxes for newInstance's boolean parameter, so a null
   * result throws NullPointerException.
   */
  private final InjectionProvider<Boolean> isTabletProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private TabletFactory(InjectionProvider<Boolean> isTabletProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.isTabletProvider = isTabletProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  public static TabletFactory create(InjectionProvider<Boolean> isTabletProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new TabletFactory(isTabletProvider, sharedPrefsProvider);
  }

  public static LoginStateChecker newInstance(boolean isTablet, AppPreferences sharedPrefs) {
    return new LoginStateChecker(isTablet, sharedPrefs);
  }

  @Override
  public LoginStateChecker get() {
    return newInstance(isTabletProvider.get(), sharedPrefsProvider.get());
  }
}
