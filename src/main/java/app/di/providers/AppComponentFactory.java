/*
 * Builds an OroLoginViewModel from nineteen dependencies, among them the Application, an
 * OkHttpClient, Gson, a Translator, login and session services, preferences and configuration
 * objects. Each dependency is held as an InjectionProvider field, and create only stores them. get
 * resolves all nineteen on every call and hands them to newInstance, so each call returns a new
 * view model. The fields, the constructor, create, newInstance and get all list the dependencies
 * in one fixed order that matches the OroLoginViewModel constructor.
 */
package app.di.providers;

import android.app.Application;

import app.api.ApiProviders;
import app.config.AppPreferences;
import app.config.AppSettings;
import app.config2.FeatureConfig;
import app.consent.ConsentManager;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;
import app.di2.UserInfoProvider;
import app.zenvoto.ZenvotoPushApi;
import app.login4.DeviceInfoProvider;
import app.messaging.MessagingTokenManager;
import app.navbar.BackoffOsdState;
import app.session.DemoAuthService;
import app.session.LoginRepository;
import app.session.LoginStateChecker;
import api.MsisdnAuthApi;
import okhttp3.OkHttpClient;
import com.google.gson.Gson;
import playerstats.PlayerStatsReporter;

/**
 * get returns OroLoginViewModel; nothing is cached between calls.
 */
public final class AppComponentFactory implements InjectionProvider {

    /**
     * Supplies the Application, the first constructor argument; all nineteen fields are final and
     * set once in the constructor.
     */
    private final InjectionProvider<Application> applicationContextProvider;

    private final InjectionProvider<OkHttpClient> okHttpClientProvider;

    /**
     * Typed ConsentManager; the view model receives it as its third argument.
     */
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;

    private final InjectionProvider<Gson> gsonProvider;

    /**
     * Supplies the MsisdnAuthApi, the sixth argument.
     */
    private final InjectionProvider<MsisdnAuthApi> msisdnAuthApiProvider;

    /**
     * Yields a LoginRepository, passed seventh, right after the MsisdnAuthApi.
     */
    private final InjectionProvider<LoginRepository> logInUseCaseProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    /**
     * Yields a BackoffOsdState, passed ninth, between preferences and the Translator.
     */
    private final InjectionProvider<BackoffOsdState> backoffEventProvider;

    private final InjectionProvider<Translator> translatorProvider;

    /**
     * Yields a FeatureConfig, passed eleventh, right after the Translator.
     */
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    /**
     * Yields a LoginStateChecker, the twelfth argument.
     */
    private final InjectionProvider<LoginStateChecker> memberSelectionUseCaseProvider;

    private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

    /**
     * Yields a MessagingTokenManager, the fourteenth argument.
     */
    private final InjectionProvider<MessagingTokenManager> firebaseInitializerProvider;

    /**
     * Yields ApiProviders, the fifteenth argument, followed by AppSettings and UserInfoProvider.
     */
    private final InjectionProvider<ApiProviders> webRequestProvider;

    /**
     * Yields AppSettings, the sixteenth argument.
     */
    private final InjectionProvider<AppSettings> remoteConfigProvider;

    private final InjectionProvider<UserInfoProvider> userInfoProvider;

    /**
     * Yields a ZenvotoPushApi, the eighteenth argument, just before the DemoAuthService.
     */
    private final InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

    /**
     * Yields the DemoAuthService, the last of the nineteen arguments.
     */
    private final InjectionProvider<DemoAuthService> demoAuthenticatorProvider;

    /**
     * Private; reached only through create, which passes its parameters straight through in the
     * same order.
     */
    private AppComponentFactory(
            InjectionProvider<Application> applicationContextProvider,
            InjectionProvider<OkHttpClient> okHttpClientProvider,
            InjectionProvider<ConsentManager> provisionRepositoryProvider,
            InjectionProvider<DeviceInfoProvider> deviceInfoProvider,
            InjectionProvider<Gson> gsonProvider,
            InjectionProvider<MsisdnAuthApi> msisdnAuthApiProvider,
            InjectionProvider<LoginRepository> logInUseCaseProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<BackoffOsdState> backoffEventProvider,
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<FeatureConfig> flavorConstantsProvider,
            InjectionProvider<LoginStateChecker> memberSelectionUseCaseProvider,
            InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider,
            InjectionProvider<MessagingTokenManager> firebaseInitializerProvider,
            InjectionProvider<ApiProviders> webRequestProvider,
            InjectionProvider<AppSettings> remoteConfigProvider,
            InjectionProvider<UserInfoProvider> userInfoProvider,
            InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider,
            InjectionProvider<DemoAuthService> demoAuthenticatorProvider) {
        // Each assignment copies one provider reference; none is called here, so building the
        // factory resolves no dependency.
        this.applicationContextProvider = applicationContextProvider;
        this.okHttpClientProvider = okHttpClientProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.deviceInfoProvider = deviceInfoProvider;
        this.gsonProvider = gsonProvider;
        this.msisdnAuthApiProvider = msisdnAuthApiProvider;
        this.logInUseCaseProvider = logInUseCaseProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.backoffEventProvider = backoffEventProvider;
        this.translatorProvider = translatorProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.memberSelectionUseCaseProvider = memberSelectionUseCaseProvider;
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
        this.firebaseInitializerProvider = firebaseInitializerProvider;
        this.webRequestProvider = webRequestProvider;
        this.remoteConfigProvider = remoteConfigProvider;
        this.userInfoProvider = userInfoProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.demoAuthenticatorProvider = demoAuthenticatorProvider;
    }

    /**
     * Static entry point that stores the providers. All nineteen parameter types are distinct, so
     * swapping two arguments fails to compile.
     */
    public static AppComponentFactory create(
            InjectionProvider<Application> applicationContextProvider,
            InjectionProvider<OkHttpClient> okHttpClientProvider,
            InjectionProvider<ConsentManager> provisionRepositoryProvider,
            InjectionProvider<DeviceInfoProvider> deviceInfoProvider,
            InjectionProvider<Gson> gsonProvider,
            InjectionProvider<MsisdnAuthApi> msisdnAuthApiProvider,
            InjectionProvider<LoginRepository> logInUseCaseProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<BackoffOsdState> backoffEventProvider,
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<FeatureConfig> flavorConstantsProvider,
            InjectionProvider<LoginStateChecker> memberSelectionUseCaseProvider,
            InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider,
            InjectionProvider<MessagingTokenManager> firebaseInitializerProvider,
            InjectionProvider<ApiProviders> webRequestProvider,
            InjectionProvider<AppSettings> remoteConfigProvider,
            InjectionProvider<UserInfoProvider> userInfoProvider,
            InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider,
            InjectionProvider<DemoAuthService> demoAuthenticatorProvider) {
        return new AppComponentFactory(applicationContextProvider, okHttpClientProvider, provisionRepositoryProvider, deviceInfoProvider, gsonProvider, msisdnAuthApiProvider, logInUseCaseProvider, sharedPrefsProvider, backoffEventProvider, translatorProvider, flavorConstantsProvider, memberSelectionUseCaseProvider, playerStatsRepositoryProvider, firebaseInitializerProvider, webRequestProvider, remoteConfigProvider, userInfoProvider, zenvotoHelperProvider, demoAuthenticatorProvider);
    }

    /**
     * Constructs the view model directly from already resolved values, for callers that hold the
     * dependencies without providers. Each of the nineteen types appears once, so every argument
     * can land in only one position.
     */
    public static OroLoginViewModel newInstance(Application applicationContext, OkHttpClient okHttpClient, ConsentManager provisionRepository, DeviceInfoProvider deviceInfo, Gson gson, MsisdnAuthApi msisdnAuthApi, LoginRepository logInUseCase, AppPreferences sharedPrefs, BackoffOsdState backoffEvent, Translator translator, FeatureConfig flavorConstants, LoginStateChecker memberSelectionUseCase, PlayerStatsReporter playerStatsRepository, MessagingTokenManager firebaseInitializer, ApiProviders webRequest, AppSettings remoteConfig, UserInfoProvider userInfo, ZenvotoPushApi zenvotoHelper, DemoAuthService demoAuthenticator) {
        return new OroLoginViewModel(applicationContext, okHttpClient, provisionRepository, deviceInfo, gson, msisdnAuthApi, logInUseCase, sharedPrefs, backoffEvent, translator, flavorConstants, memberSelectionUseCase, playerStatsRepository, firebaseInitializer, webRequest, remoteConfig, userInfo, zenvotoHelper, demoAuthenticator);
    }

    @Override
    public OroLoginViewModel get() {
        // Java evaluates the nineteen provider calls left to right before construction. If, say,
        // the fifth provider (Gson) throws, providers six to nineteen are never asked and no view
        // model is built. Each call repeats all nineteen lookups, so the providers' own scoping
        // decides whether instances are shared between view models.
        return newInstance(applicationContextProvider.get(), okHttpClientProvider.get(), provisionRepositoryProvider.get(), deviceInfoProvider.get(), gsonProvider.get(), msisdnAuthApiProvider.get(), logInUseCaseProvider.get(), sharedPrefsProvider.get(), backoffEventProvider.get(), translatorProvider.get(), flavorConstantsProvider.get(), memberSelectionUseCaseProvider.get(), playerStatsRepositoryProvider.get(), firebaseInitializerProvider.get(), webRequestProvider.get(), remoteConfigProvider.get(), userInfoProvider.get(), zenvotoHelperProvider.get(), demoAuthenticatorProvider.get());
    }
}
