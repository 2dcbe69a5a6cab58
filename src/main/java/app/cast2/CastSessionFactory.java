package app.cast2;

import G6.N_2;

import app.config.AppPreferences;

import P5.f_2;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;

import accessibility.AccessibilityHelper;

public final class CastSessionFactory implements f_2 {

  private final f_2<N_2> scopeProvider;

  private final f_2<AppPreferences> sharedPrefsProvider;

  private final f_2<CastContext> castContextProvider;

  private final f_2<MediaRouter> routerProvider;

  private final f_2<MediaRouteSelector> mediaRouteSelectorProvider;

  private final f_2<AccessibilityHelper> accessibilityHelperProvider;

  private final f_2<Boolean> isCastingEnabledProvider;

  private final f_2<Boolean> isChromecastEnabledProvider;

  private final f_2<Boolean> isPlayServicesAvailableProvider;

  /**
   * Private; instances come only from create().
   */
  private CastSessionFactory(f_2<N_2> scopeProvider,
      f_2<AppPreferences> sharedPrefsProvider,
      f_2<CastContext> castContextProvider, f_2<MediaRouter> routerProvider,
      f_2<MediaRouteSelector> mediaRouteSelectorProvider,
      f_2<AccessibilityHelper> accessibilityHelperProvider,
      f_2<Boolean> isCastingEnabledProvider,
      f_2<Boolean> isChromecastEnabledProvider,
      f_2<Boolean> isPlayServicesAvailableProvider) {
    this.scopeProvider = scopeProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.castContextProvider = castContextProvider;
    this.routerProvider = routerProvider;
    this.mediaRouteSelectorProvider = mediaRouteSelectorProvider;
    this.accessibilityHelperProvider = accessibilityHelperProvider;
    this.isCastingEnabledProvider = isCastingEnabledProvider;
    this.isChromecastEnabledProvider = isChromecastEnabledProvider;
    this.isPlayServicesAvailableProvider = isPlayServicesAvailableProvider;
  }

  @Override
  public CastViewRepository get() {
    // The three flags are unboxed here, so a null Boolean from any flag source throws
    // NullPointerException before the repository is built. Dependencies are fetched in
    // constructor-parameter order.
    return newInstance(scopeProvider.get(), sharedPrefsProvider.get(), castContextProvider.get(),
        routerProvider.get(), mediaRouteSelectorProvider.get(), accessibilityHelperProvider.get(),
        isCastingEnabledProvider.get().booleanValue(), isChromecastEnabledProvider.get().booleanValue(),
        isPlayServicesAvailableProvider.get().booleanValue());
  }

  public static CastSessionFactory create(f_2<N_2> scopeProvider,
      f_2<AppPreferences> sharedPrefsProvider,
      f_2<CastContext> castContextProvider, f_2<MediaRouter> routerProvider,
      f_2<MediaRouteSelector> mediaRouteSelectorProvider,
      f_2<AccessibilityHelper> accessibilityHelperProvider,
      f_2<Boolean> isCastingEnabledProvider,
      f_2<Boolean> isChromecastEnabledProvider,
      f_2<Boolean> isPlayServicesAvailableProvider) {
    return new CastSessionFactory(scopeProvider, sharedPrefsProvider, castContextProvider, routerProvider,
        mediaRouteSelectorProvider, accessibilityHelperProvider, isCastingEnabledProvider,
        isChromecastEnabledProvider, isPlayServicesAvailableProvider);
  }

  /**
   * Argument order must match the CastViewRepository constructor exactly. The three booleans share
   * a type and are positional, so swapping any two still compiles but changes behaviour. Each call
   * builds a new repository; nothing is cached here.
   */
  public static CastViewRepository newInstance(N_2 scope, AppPreferences sharedPrefs,
      CastContext castContext, MediaRouter router, MediaRouteSelector mediaRouteSelector,
      AccessibilityHelper accessibilityHelper, boolean isCastingEnabled, boolean isChromecastEnabled,
      boolean isPlayServicesAvailable) {
    return new CastViewRepository(scope, sharedPrefs, castContext, router, mediaRouteSelector,
        accessibilityHelper, isCastingEnabled, isChromecastEnabled, isPlayServicesAvailable);
  }
}
