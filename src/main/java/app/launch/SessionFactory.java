/*
 * Builds a LaunchViewModel from thirteen dependencies, each held behind an InjectionProvider.
 * get() resolves every provider in a fixed order, unboxes the version code, and passes the values
 * to provideSession, which just calls the LaunchViewModel constructor. create is the public way to
 * get a factory, because the constructor is private. provideSession can be called directly when
 * the caller already has resolved instances. The factory keeps no built instance, so each get()
 * returns a new view model made from whatever the providers return at that moment.
 */
package app.launch;

import app.api.BaseUrlHelper;
import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.deeplink2.DeepLinkResolver;
import app.di.runtime.InjectionProvider;
import app.di2.ServiceLocator;
import app.di2.UserInfoProvider;
import app.login3.AuthenticationResolver;
import app.network.NetworkConnectivityMonitor;
import app.norvator.tv.norvator.ExApplication;
import payment.PaymentManager;
import playerstats.PlayerStatsReporter;

public final class SessionFactory implements InjectionProvider<LaunchViewModel> {
    private final InjectionProvider<AuthenticationResolver> authenticationApiProvider;

    private final InjectionProvider<ServiceLocator> dpProvider;

    /**
     * Supplies a boxed Integer. get() unboxes it with intValue(), so a null from this provider
     * throws NullPointerException before the view model is built.
     */
    private final InjectionProvider<Integer> versionCodeProvider;

    private final InjectionProvider<DeepLinkResolver> deepLinkManagerProvider;

    /**
     * Supplies the FeatureConfig type that FlavorConstantsProvider produces. It reaches the view
     * model as its constants argument.
     */
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private final InjectionProvider<PaymentManager> paymentManagerProvider;

    private final InjectionProvider<UserInfoProvider> userInfoProvider;

    private final InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider;

    private final InjectionProvider<BaseUrlHelper> baseUrlHelperProvider;

    /**
     * Supplies the endpoint string, which is passed straight to the view model with no check here.
     */
    private final InjectionProvider<String> endpointProvider;

    private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

    private final InjectionProvider<ExApplication> applicationProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    /**
     * Only stores the providers without calling them, so no dependency is resolved until get().
     */
    private SessionFactory(InjectionProvider<AuthenticationResolver> authenticationApiProvider, InjectionProvider<ServiceLocator> dpProvider, InjectionProvider<Integer> versionCodeProvider, InjectionProvider<DeepLinkResolver> deepLinkManagerProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<PaymentManager> paymentManagerProvider, InjectionProvider<UserInfoProvider> userInfoProvider, InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider, InjectionProvider<BaseUrlHelper> baseUrlHelperProvider, InjectionProvider<String> endpointProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<ExApplication> applicationProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.authenticationApiProvider = authenticationApiProvider;
        this.dpProvider = dpProvider;
        this.versionCodeProvider = versionCodeProvider;
        this.deepLinkManagerProvider = deepLinkManagerProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.paymentManagerProvider = paymentManagerProvider;
        this.userInfoProvider = userInfoProvider;
        this.networkReceiverProvider = networkReceiverProvider;
        this.baseUrlHelperProvider = baseUrlHelperProvider;
        this.endpointProvider = endpointProvider;
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
        this.applicationProvider = applicationProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    /**
     * Static factory that stands in for the private constructor and forwards the thirteen
     * providers in the same order.
     */
    public static SessionFactory create(InjectionProvider<AuthenticationResolver> authenticationApiProvider, InjectionProvider<ServiceLocator> dpProvider, InjectionProvider<Integer> versionCodeProvider, InjectionProvider<DeepLinkResolver> deepLinkManagerProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<PaymentManager> paymentManagerProvider, InjectionProvider<UserInfoProvider> userInfoProvider, InjectionProvider<NetworkConnectivityMonitor> networkReceiverProvider, InjectionProvider<BaseUrlHelper> baseUrlHelperProvider, InjectionProvider<String> endpointProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<ExApplication> applicationProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new SessionFactory(authenticationApiProvider, dpProvider, versionCodeProvider, deepLinkManagerProvider, flavorConstantsProvider, paymentManagerProvider, userInfoProvider, networkReceiverProvider, baseUrlHelperProvider, endpointProvider, playerStatsRepositoryProvider, applicationProvider, sharedPrefsProvider);
    }

    /**
     * Parameter order mirrors the LaunchViewModel constructor. versionCode is a primitive int, so
     * callers must supply a concrete value rather than null.
     */
    public static LaunchViewModel provideSession(AuthenticationResolver authenticationResolver, ServiceLocator serviceLocator, int versionCode, DeepLinkResolver deepLinkResolver, FeatureConfig constants, PaymentManager paymentManager, UserInfoProvider userInfoProvider, NetworkConnectivityMonitor networkConnectivityMonitor, BaseUrlHelper baseUrlHelper, String endpoint, PlayerStatsReporter playerStatsReporter, ExApplication exApplication, AppPreferences sharedPrefs) {
        return new LaunchViewModel(authenticationResolver, serviceLocator, versionCode, deepLinkResolver, constants, paymentManager, userInfoProvider, networkConnectivityMonitor, baseUrlHelper, endpoint, playerStatsReporter, exApplication, sharedPrefs);
    }

    @Override
    public LaunchViewModel get() {
        // Java evaluates arguments left to right, so the providers' get() calls run in this
        // sequence, from authentication first to shared preferences last. The version code is
        // unboxed in between.
        return provideSession(this.authenticationApiProvider.get(), this.dpProvider.get(), this.versionCodeProvider.get().intValue(), this.deepLinkManagerProvider.get(), this.flavorConstantsProvider.get(), this.paymentManagerProvider.get(), this.userInfoProvider.get(), this.networkReceiverProvider.get(), this.baseUrlHelperProvider.get(), this.endpointProvider.get(), this.playerStatsRepositoryProvider.get(), this.applicationProvider.get(), this.sharedPrefsProvider.get());
    }
}
