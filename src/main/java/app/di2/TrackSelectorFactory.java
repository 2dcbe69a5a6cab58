/*
 * Supplies a TrackSelector2 to the injection graph. get resolves the locale flow and the
 * preferences, then the static provide hands them to the module's provideTrackSelector and returns
 * the result through Preconditions2.checkProvidesResult.
 */
package app.di2;

import kotlinx.coroutines.flow.StateFlow;
import java.util.Locale;
import app.config.AppPreferences;
import app.media.tracks.TrackSelector2;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies TrackSelector2 through provideTrackSelector, fed by the locale flow and preferences.
 */
public final class TrackSelectorFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<StateFlow<Locale>> appLocaleProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  /**
   * Private, so instances come only from create.
   */
  private TrackSelectorFactory(
      AppModule module,
      InjectionProvider<StateFlow<Locale>> appLocaleProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.appLocaleProvider = appLocaleProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }
  /**
   * The class implements the raw InjectionProvider, so the TrackSelector2 return type here is not
   * checked against a type argument.
   */
  @Override
  public TrackSelector2 get() {
    // Takes the StateFlow<Locale> binding, not the MutableValueFlow. As a result, the module
    // receives the read-only flow type.
    return provide(module, appLocaleProvider.get(), sharedPrefsProvider.get());
  }
  public static TrackSelectorFactory create(
      AppModule module,
      InjectionProvider<StateFlow<Locale>> appLocaleProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new TrackSelectorFactory(module, appLocaleProvider, sharedPrefsProvider);
  }
  /**
   * Static, so the selector can be built from ready arguments without a factory instance. get
   * forwards here.
   */
  public static TrackSelector2 provide(AppModule module, StateFlow<Locale> appLocale,
      AppPreferences sp) {
    return Preconditions2.checkProvidesResult(module.provideTrackSelector(appLocale, sp));
  }
}
