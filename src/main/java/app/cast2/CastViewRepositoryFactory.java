/*
 * Builds CastViewRepository instances from nine providers: the coroutine scope, preferences, Cast
 * context, media router, route selector, accessibility helper and three boolean flags. create()
 * only stores the providers. get() resolves them in constructor order, unboxes the three flags and
 * passes everything to the static newInstance(), which calls the repository constructor.
 */
package app.cast2;

import kotlinx.coroutines.CoroutineScope;

import app.config.AppPreferences;

import app.di.runtime.InjectionProvider;

import androidx.mediarouter.media.MediaRouteSelector;
import androidx.mediarouter.media.MediaRouter;

import com.google.android.gms.cast.framework.CastContext;

import accessibility.AccessibilityHelper;

public final class CastViewRepositoryFactory implements InjectionProvider {

  private final InjectionProvider<CoroutineScope> scopeProvider;

  private final InjectionProvider<AppPreferences> sharedPrefsProvider;

  /**
   * The CastContext, MediaRouter and MediaRouteSelector providers are each called once per get(),
   * in that order after the preferences.
   */
  private final InjectionProvider<CastContext> castContextProvider;

  private final InjectionProvider<MediaRouter> routerProvider;

  private final InjectionProvider<MediaRouteSelector> mediaRouteSelectorProvider;

  private final InjectionProvider<AccessibilityHelper> accessibilityHelperProvider;

  /**
   * The three Boolean providers share one type, so only their position in create() and the
   * constructor tells them apart. Passing them in another order still compiles.
   */
  private final InjectionProvider<Boolean> isCastingEnabledProvider;

  private final InjectionProvider<Boolean> isChromecastEnabledProvider;

  /**
   * This is the last of the three flags. Like the other two, its Boolean is unboxed in get().
   */
  private final InjectionProvider<Boolean> isPlayServicesAvailableProvider;

  /**
   * Private; instances come only from create().
   */
  private CastViewRepositoryFactory(InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<CastContext> castContextProvider, InjectionProvider<MediaRouter> routerProvider,
      InjectionProvider<MediaRouteSelector> mediaRouteSelectorProvider,
      InjectionProvider<AccessibilityHelper> accessibilityHelperProvider,
      InjectionProvider<Boolean> isCastingEnabledProvider,
      InjectionProvider<Boolean> isChromecastEnabledProvider,
      InjectionProvider<Boolean> isPlayServicesAvailableProvider) {
    // Each provider is stored as given; none is called until get().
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

  /**
   * The flag providers are called on every get(). A flag whose value changes between calls
   * therefore gives repositories with different settings, for example casting disabled in one and
   * enabled in the next.
   */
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

  /**
   * The parameter order is the same as in the private constructor and in newInstance(), so the
   * three flags line up position by position.
   */
  public static CastViewRepositoryFactory create(InjectionProvider<CoroutineScope> scopeProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<CastContext> castContextProvider, InjectionProvider<MediaRouter> routerProvider,
      InjectionProvider<MediaRouteSelector> mediaRouteSelectorProvider,
      InjectionProvider<AccessibilityHelper> accessibilityHelperProvider,
      InjectionProvider<Boolean> isCastingEnabledProvider,
      InjectionProvider<Boolean> isChromecastEnabledProvider,
      InjectionProvider<Boolean> isPlayServicesAvailableProvider) {
    return new CastViewRepositoryFactory(scopeProvider, sharedPrefsProvider, castContextProvider, routerProvider,
        mediaRouteSelectorProvider, accessibilityHelperProvider, isCastingEnabledProvider,
        isChromecastEnabledProvider, isPlayServicesAvailableProvider);
  }

  /**
   * Argument order must match the CastViewRepository constructor exactly. The three booleans share
   * a type and are positional, so swapping any two still compiles but changes behaviour. Each call
   * builds a new repository; nothing is cached here.
   */
  public static CastViewRepository newInstance(CoroutineScope scope, AppPreferences sharedPrefs,
      CastContext castContext, MediaRouter router, MediaRouteSelector mediaRouteSelector,
      AccessibilityHelper accessibilityHelper, boolean isCastingEnabled, boolean isChromecastEnabled,
      boolean isPlayServicesAvailable) {
    // The flags arrive here as primitives, so the null check happened earlier, at the unboxing in
    // get().
    return new CastViewRepository(scope, sharedPrefs, castContext, router, mediaRouteSelector,
        accessibilityHelper, isCastingEnabled, isChromecastEnabled, isPlayServicesAvailable);
  }
}
