/*
 * Builds a MediaRouteSelector from the AppPreferences supplied by the injected provider,
 * delegating construction to CastModule.provideMediaRouteSelector and rejecting a null result
 * before it reaches callers.
 */
package app.cast;

import androidx.mediarouter.media.MediaRouteSelector;

import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class MediaRouteSelectorFactory implements InjectionProvider<MediaRouteSelector> {
  private final CastModule module;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  private MediaRouteSelectorFactory(CastModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }

  @Override
  public MediaRouteSelector get() {
    // AppPreferences is fetched from its provider for each call before delegating.
    return provideMediaRouteSelector(module, sharedPrefsProvider.get());
  }

  public static MediaRouteSelectorFactory create(CastModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new MediaRouteSelectorFactory(module, sharedPrefsProvider);
  }

  public static MediaRouteSelector provideMediaRouteSelector(CastModule module,
      AppPreferences sharedPrefs) {
    // checkProvidesResult throws NullPointerException if the module returns null, so get never
    // hands out a null selector.
    return Preconditions2.checkProvidesResult(module.provideMediaRouteSelector(sharedPrefs));
  }
}
