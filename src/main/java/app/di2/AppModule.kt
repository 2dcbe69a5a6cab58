/*
 * Builds the app's service objects, one factory method per binding. Each method takes its
 * collaborators as parameters and returns a concrete implementation under an interface or base
 * type. The inputs chain through the methods, so a caller must resolve them in order.
 * provideVersionCode feeds provideDpConfigModel, whose DPConfigModel feeds provideDeviceInfo,
 * provideWebRequest and providePermissionManager. The ApiProviders from provideWebRequest then
 * feeds the repositories and clients, and provideServiceLocator must come before
 * provideSessionHandler and provideConsentManager. A few methods return their argument or one of
 * its properties instead of building anything, so those bindings share that object.
 */
package app.di2

import android.app.Application
import android.os.Build
import androidx.media3.common.util.UnstableApi
import app.account.UserDataProviderImpl
import app.amplitude.SessionInitializer
import app.amplitude.SessionRepository
import app.amplitude.logging.ErrorResponseLogger
import app.api.AndroidDeviceInfo
import app.api.ApiProviders
import app.api.BaseUrlHelper
import app.api.DeviceInfo2
import app.api.RestApiProvider
import app.cache.AppSettingsProvider
import app.cache.ClientParams
import app.cacheregistry.CacheInvalidator
import app.cast.CastDeviceControl
import app.cast2.CastController
import app.cast3.CastDeviceDisconnector
import app.channel.bouquet.EntitlementsRepository
import app.config.AppPreferences
import app.config.AppPreferencesImpl
import app.config.DPConfigModel
import app.config.IntentEmitter
import app.config2.FeatureConfig
import app.consent.ConsentManager
import app.consent.ProvisionCache
import app.debug.AmplitudeErrorDialog
import app.devices.repository.DeviceRepository
import app.devices.repository.DeviceRepositoryImpl
import app.devices.repository.StatsEventSender
import app.devices.repository.StatsReporter
import app.devices.repository.StopMarkerApi
import app.devices.repository.StopMarkerRepository
import app.devices.repository.TvApiClient
import app.devices.repository.TvApiService
import app.zenvoto.ZenvotoApi
import app.zenvoto.ZenvotoPushApi
import app.http.AuthInterceptor
import app.http.UserAgentInterceptor
import app.login4.DeviceInfoProvider
import app.media.tracks.TrackSelector2
import app.navbar.AuthSession
import app.navbar.AuthenticationFlow
import app.navbar.BackoffOsdState
import app.navbar.MutableBooleanFlowDelegate
import app.navbar.PlatformResolver
import app.navbar.SessionHandler
import app.navbar.SessionLoginCoordinator
import app.network.TvapiSessionValidator
import tvapi.LoginApi
import app.norvator.tv.norvator.R
import app.norvator.tv.norvator.login.ForceUpdateActivity
import app.norvator.tv.norvator.login.tvapi.OroLoginActivity
import app.norvator.tv.norvator.model.account.UserDataProvider
import app.norvator.tv.norvator.model.tvapi.AssetCuePoints
import app.norvator.tv.norvator.network.NotificationReceiver
import analytics.AnalyticsAgentHelper
import analytics.AnalyticsEventLogger
import app.tracking2.SessionRepositoryImpl
import settings.SettingsRepository
import com.google.gson.Gson
import java.util.Locale
import kotlinx.coroutines.flow.MutableStateFlow
import kotlinx.coroutines.flow.StateFlow
import kotlinx.coroutines.flow.MutableSharedFlow
import okhttp3.Interceptor

/**
 * Nothing is cached here, so calling a provide method twice builds two objects, except for the
 * methods that hand back their argument or a property of it.
 */
class AppModule {

    /**
     * Only FeatureConfig.myAccountUrl reaches FcmTokenRegistrar; the rest of the config is not
     * passed on.
     */
    fun provideTokenStore(
        webRequest: ApiProviders,
        flavorConstants: FeatureConfig
    ) : TokenStore =
        FcmTokenRegistrar(webRequest, flavorConstants.myAccountUrl)

    /**
     * StopMarkerRepository takes featureLevel before the event flow, the reverse of this method's
     * parameter order.
     */
    fun provideMarkersRepository(
        webRequest: ApiProviders,
        markersEvent: MutableSharedFlow<Unit>,
        featureLevel: Int
    ): StopMarkerApi =
        StopMarkerRepository(webRequest, featureLevel, markersEvent)

    /**
     * Returns the given MemberRepositoryImpl itself, so MemberRepository and MemberRepositoryImpl resolve to the same
     * object.
     */
    fun provideDataAccess(dataAccess: MemberRepositoryImpl): MemberRepository =
        dataAccess

    /**
     * AnalyticsAgentHelper and AnalyticsEventLogger are built inline on each call and exist only
     * as arguments to AppDependencies, which takes the prefs before the FeatureConfig, unlike the
     * parameter order here.
     */
    fun provideServiceLocator(
        application: Application,
        flavorConstantsKt: FeatureConfig,
        sharedPreferencesHelper: AppPreferences,
        loggingInterceptor: Interceptor,
        requestsHelper: DeviceInfo2,
        zenvotoHelper: ZenvotoPushApi,
        provisionProvider: ProvisionCache,
        settingsManager: SettingsRepository,
        amplitudeSessionHandler: SessionInitializer
    ): ServiceLocator = AppDependencies(
        application,
        sharedPreferencesHelper,
        flavorConstantsKt,
        AnalyticsAgentHelper(application.applicationContext, sharedPreferencesHelper, zenvotoHelper),
        loggingInterceptor,
        requestsHelper,
        provisionProvider,
        settingsManager,
        AnalyticsEventLogger(sharedPreferencesHelper, amplitudeSessionHandler)
    )

    fun provideUserDataProvider(
        sharedPrefs: AppPreferences,
        flavorConstants: FeatureConfig,
        configModel: DPConfigModel
    ): UserDataProvider =
        UserDataProviderImpl(sharedPrefs, flavorConstants, configModel)

    fun provideCastDevice(
        castDeviceController: CastController
    ): CastDeviceControl = CastDeviceDisconnector(castDeviceController)

    fun provideStatsEventSender(
        webRequest: ApiProviders
    ): StatsEventSender = StatsReporter(webRequest)

    /**
     * All 18 arguments go to SessionHandler positionally in the constructor's own order, from the
     * prefs first to the FeatureConfig last, not in the order declared here, so a new parameter
     * must be placed in its matching constructor slot. The ServiceLocator argument makes this
     * binding depend on provideServiceLocator's result.
     */
    fun provideSessionHandler(
        platformProvider: PlatformResolver,
        zenvotoHelper: ZenvotoApi,
        deviceInfoProvider: DeviceInfoProvider,
        cacheCleaner: CacheInvalidator,
        sharedPrefs: AppPreferences,
        backoffEvent: BackoffOsdState,
        provisionProvider: ProvisionCache,
        sessionRestApi: LoginApi,
        loginEvent: MutableStateFlow<String>,
        baseUrlHelper: BaseUrlHelper,
        componentProvider: AppSettingsProvider,
        flavorConstants: FeatureConfig,
        broadcastIntentMap: IntentEmitter,
        featureLevel: Int,
        dataProvider: ServiceLocator,
        reRequestProvisionUseCase: SessionLoginCoordinator,
        amplitudeSessionHandler: SessionInitializer,
        msqEntitlementsController: EntitlementsRepository
    ): AuthSession = SessionHandler(
        sharedPrefs,
        deviceInfoProvider,
        platformProvider,
        zenvotoHelper,
        cacheCleaner,
        sessionRestApi,
        featureLevel,
        provisionProvider,
        backoffEvent,
        loginEvent,
        baseUrlHelper,
        broadcastIntentMap,
        componentProvider,
        dataProvider,
        reRequestProvisionUseCase,
        amplitudeSessionHandler,
        msqEntitlementsController,
        flavorConstants
    )

    fun provideSessionManager(
        sharedPrefs: AppPreferences,
        appStateEvent: MutableBooleanFlowDelegate,
        featureLevel: Int,
        deviceInfoProvider: DeviceInfoProvider
    ): SessionRepository = SessionRepositoryImpl(sharedPrefs, appStateEvent, featureLevel, deviceInfoProvider)

    /**
     * Takes the ConsentManager the ServiceLocator already holds instead of constructing one, so
     * both refer to whatever getConsentManager returns.
     */
    fun provideConsentManager(
        dpi: ServiceLocator
    ): ConsentManager = dpi.getConsentManager()

    fun provideAmplitudeErrorDialog(
        sharedPrefs: AppPreferences,
        translator: Translator,
        errorResponseLogger: ErrorResponseLogger
    ): AmplitudeErrorDialog =
        AmplitudeErrorDialog(sharedPrefs, translator, errorResponseLogger)

    /**
     * Returns the same object it receives, so values set through the MutableStateFlow reference are what
     * readers of this binding see.
     */
    fun provideAppLocale(
        mutableAppLocale: MutableStateFlow<Locale>
    ): StateFlow<Locale> = mutableAppLocale

    /**
     * UnstableApi is the media3 opt-in marker, and annotating this method passes the opt-in
     * requirement on to its callers. TrackSelector2 gets a read-only locale flow, such as the one
     * provideAppLocale exposes.
     */
    @UnstableApi
    fun provideTrackSelector(
        appLocale: StateFlow<Locale>,
        sharedPrefs: AppPreferences
    ): TrackSelector2 = TrackSelector2(
        appLocale,
        sharedPrefs
    )

    /**
     * Needs an AuthSession, so provideSessionHandler has to be resolved first; the endpoint string
     * is passed through as given.
     */
    fun provideAuthInterceptor(
        tvApiSessionHandler: AuthSession,
        tokenValidator: TvapiSessionValidator,
        backoffEvent: BackoffOsdState,
        sharedPrefs: AppPreferences,
        endpoint: String
    ): AuthInterceptor = AuthInterceptor(tvApiSessionHandler, tokenValidator, backoffEvent, sharedPrefs, endpoint)

    /**
     * The first three parameters are declared nullable but unwrapped with !!, so a null in any of
     * them throws NullPointerException here; from DPConfigModel only the two prefixes reach
     * AndroidDeviceInfo.
     */
    fun provideDeviceInfo(
        sharedPrefs: AppPreferences?,
        flavorConstants: FeatureConfig?,
        application: Application?,
        configModel: DPConfigModel
    ): DeviceInfo2 = AndroidDeviceInfo(
        sharedPrefs!!,
        flavorConstants!!,
        application!!,
        configModel.idxIdPrefix,
        configModel.deviceIdPrefix
    )

    /**
     * A fixed constant, not read from the installed package at run time.
     */
    fun provideVersionCode(): Int = 1779822200

    /**
     * Arguments are positional and must follow the DPConfigModel constructor order.
     * Build.VERSION.RELEASE is read from the running device on each call.
     */
    fun provideDpConfigModel(
        versionCode: Int
    ): DPConfigModel =
        DPConfigModel(
            OroLoginActivity::class.java,
            versionCode,
            "13.1",
            ForceUpdateActivity::class.java,
            NotificationReceiver::class.java,
            false,
            "mobid.",
            "A",
            Build.VERSION.RELEASE
        )

    /**
     * The resulting ApiProviders is the input to the token store, markers, stats, device, TV API,
     * settings and PIN bindings, so all of them use whichever instance the caller supplies.
     */
    fun provideWebRequest(
        application: Application,
        dpConfigModel: DPConfigModel,
        loggingInterceptor: Interceptor,
        userAgentInterceptor: UserAgentInterceptor,
        componentProvider: AppSettingsProvider,
        baseUrlHelper: BaseUrlHelper,
        endpoint: String
    ): ApiProviders = RestApiProvider(application, dpConfigModel, loggingInterceptor, userAgentInterceptor, componentProvider, baseUrlHelper, endpoint)

    /**
     * DeviceRepositoryImpl takes the PermissionChecker second, ahead of the prefs.
     */
    fun provideDeviceRepository(
        webRequest: ApiProviders,
        sharedPrefs: AppPreferences,
        cacheCleaner: CacheInvalidator,
        permissionManager: PermissionChecker
    ): DeviceRepository =
        DeviceRepositoryImpl(webRequest, permissionManager, sharedPrefs, cacheCleaner)

    /**
     * LoginRedirector gets the application context rather than the Application, plus
     * DPConfigModel.loginActivityClass, which provideDpConfigModel sets to OroLoginActivity.
     */
    fun providePermissionManager(
        application: Application, sharedPrefs: AppPreferences,
        dpConfigModel: DPConfigModel
    ): PermissionChecker = LoginRedirector(application.applicationContext, sharedPrefs, dpConfigModel.loginActivityClass)

    fun provideTvApiService(
        webRequest: ApiProviders,
        sharedPrefs: AppPreferences,
        translator: Translator
    ): TvApiService =
        TvApiClient(webRequest, sharedPrefs, translator)

    /**
     * The Gson instance comes from the caller; this class has no provider for it.
     */
    fun provideSettingsManager(
        sharedPrefs: AppPreferences,
        webRequest: ApiProviders,
        gson: Gson
    ): SettingsRepository = SettingsRepository(sharedPrefs, webRequest, gson)

    /**
     * NorvaRenRepository takes the ApiProviders first and the prefs second, the reverse of the
     * parameters here.
     */
    fun provideSettingsStore(
        sp: AppPreferences,
        webRequest: ApiProviders
    ): PinRepository = NorvaRenRepository(webRequest, sp)

    fun provideUserDataStore(
        helper: AppPreferences,
        userDataProvider: UserDataProvider
    ): ClientParams = ClientParams(helper, userDataProvider)

    /**
     * flavorConstantsKt is nullable but unwrapped with !!, so a null throws; the preferences are
     * built on the application context.
     */
    fun provideSharedPrefs(
        application: Application, flavorConstantsKt: FeatureConfig?
    ): AppPreferences =
        AppPreferencesImpl(application.applicationContext, flavorConstantsKt!!)

    /**
     * Takes no inputs and returns a new BroadcastIntentRegistry on every call, so callers that
     * need one shared IntentEmitter must reuse the result.
     */
    fun provideBroadcastIntentMap(): IntentEmitter = BroadcastIntentRegistry()

    fun provideAssetCuePoints(
        sp: AppPreferences
    ): AssetCuePoints = sp.assetCuePoints

    /**
     * The result is nullable because it mirrors authFlow, read once at call time.
     */
    fun provideSessionState(
        sessionHandler: AuthSession
    ): AuthenticationFlow? = sessionHandler.authFlow

    /**
     * Reads the name from prefs once, as do the related and live TV variants below; later changes
     * in prefs do not reach the String already returned.
     */
    fun getEpisodesCollectionName(
        sp: AppPreferences
    ): String = sp.getEpisodesCollectionName()

    fun getRelatedCollectionName(
        sp: AppPreferences
    ): String = sp.getRelatedCollectionName()

    /**
     * Resolved from resources with the application's configuration at the moment of the call.
     */
    fun getAppName(
        application: Application
    ): String =
        application.getString(R.string.drm_app_name)

    fun isFlavorEnabled(flavorConstantsKt: FeatureConfig): Boolean =
        flavorConstantsKt.renting

    fun getLiveTvCollectionName(sp: AppPreferences): String =
        sp.getLiveTvCollectionName()

    fun getDefaultLabel(): String = ""

    fun getDefaultCode(): Int = 0

    fun getPageSize(): Int = 8

    fun getBuildId(): String = ""

    /**
     * The TV API feature level this client speaks, sent with its session properties; from 2 up,
     * pin-protected assets ask for the PIN before they open (NavRouter).
     */
    fun getFeatureLevel(): Int = 4

    /**
     * An empty companion, so AppModule.Companion exists but has no members.
     */
    companion object
}
