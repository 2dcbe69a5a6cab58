/*
 * Declares provider fields for eleven splash-screen dependencies, plus a static injectDp that
 * writes a ServiceLocator into a SplashActivity's uiConfig field. The class keeps no other state.
 */
package app.launch;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.cacheregistry.CacheInvalidator;
import app.config.AppPreferences;
import app.deeplink2.DeepLinkResolver;
import app.di.runtime.InjectionProvider;
import app.di2.PermissionChecker;
import app.di2.ServiceLocator;
import app.di2.Translator;
import app.zenvoto.ZenvotoPushApi;
import app.inapp.InAppAction;
import app.login4.EntitlementChecker;
import app.navbar.AuthenticationFlow;
import app.consent.ConsentManager;
import app.norvator.tv.norvator.login.splash.SplashActivity;
import app.norvator.tv.norvator.model.consumable.Consumable;

public final class SplashActivityInjector {
    private InjectionProvider<ServiceLocator> dpProvider;

    private InjectionProvider<PermissionChecker> permissionManagerProvider;

    private InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private InjectionProvider<AppPreferences> sharedPrefsProvider;

    private InjectionProvider<DeepLinkResolver> deepLinkManagerProvider;

    private InjectionProvider<EntitlementChecker> canPlayAssetProvider;

    private InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

    private InjectionProvider<CacheInvalidator> cacheCleanerProvider;

    private InjectionProvider<Translator> translatorProvider;

    /**
     * Typed as a provider of a kotlinx MutableStateFlow that carries Consumable<InAppAction>
     * values, so a consumer receives the flow object itself rather than a single value.
     */
    private InjectionProvider<MutableStateFlow<Consumable<InAppAction>>> zenvotoEventFlowProvider;

    private InjectionProvider<AuthenticationFlow> logOutEventProvider;

    /**
     * Static, and it reads none of this class's fields. It only assigns the given ServiceLocator
     * to instance.uiConfig and replaces any earlier value, so it must run before the activity
     * reads uiConfig.
     */
    public static void injectDp(SplashActivity instance, ServiceLocator dp) {
        instance.uiConfig = dp;
    }
}
