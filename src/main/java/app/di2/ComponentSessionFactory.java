package app.di2;

import app.api.BaseUrlHelper;
import app.cache.RequestBuilder;
import app.amplitude.SessionInitializer;
import app.channel.bouquet.EntitlementsRepository;
import app.config.AppPreferences;
import app.config.IntentEmitter;
import app.config2.FeatureConfig;
import app.consent.ProvisionCache;
import app.cacheregistry.CacheInvalidator;
import app.zenvoto.ZenvotoApi;
import tvapi.LoginApi;
import app.navbar.AuthSession;
import app.navbar.BackoffOsdState;
import app.navbar.PlatformResolver;
import app.navbar.SessionLoginCoordinator;
import app.login4.DeviceInfoProvider;

/**
 * Builds an AuthSession by calling the module's provideSessionHandler with eighteen dependencies.
 * Every provider type is distinct, so a reordered argument in create, the constructor or get()
 * fails to compile instead of silently passing the wrong object.
 */
public final class ComponentSessionFactory implements P5.f_2<AuthSession> {
  private final AppModule module;
  private final P5.f_2<PlatformResolver> platformProvider;
  private final P5.f_2<ZenvotoApi> zenvotoHelperProvider;
  private final P5.f_2<DeviceInfoProvider> deviceInfoProvider;
  private final P5.f_2<CacheInvalidator> cacheCleanerProvider;
  private final P5.f_2<AppPreferences> sharedPrefsProvider;
  private final P5.f_2<BackoffOsdState> backoffEventProvider;
  private final P5.f_2<ProvisionCache> provisionProvider;
  private final P5.f_2<LoginApi> sessionRestApiProvider;
  private final P5.f_2<J6.A_2<String>> loginEventProvider;
  private final P5.f_2<BaseUrlHelper> baseUrlHelperProvider;
  private final P5.f_2<RequestBuilder> componentProvider;
  private final P5.f_2<FeatureConfig> flavorConstantsProvider;
  private final P5.f_2<IntentEmitter> broadcastIntentMapProvider;
  private final P5.f_2<Integer> featureLevelProvider;
  private final P5.f_2<ServiceLocator> dataProvider;
  private final P5.f_2<SessionLoginCoordinator> reRequestProvisionUseCaseProvider;
  private final P5.f_2<SessionInitializer> amplitudeSessionHandlerProvider;
  private final P5.f_2<EntitlementsRepository> msqEntitlementsControllerProvider;

  private ComponentSessionFactory(AppModule module,
      P5.f_2<PlatformResolver> platformProvider,
      P5.f_2<ZenvotoApi> zenvotoHelperProvider,
      P5.f_2<DeviceInfoProvider> deviceInfoProvider,
      P5.f_2<CacheInvalidator> cacheCleanerProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<BackoffOsdState> backoffEventProvider,
      P5.f_2<ProvisionCache> provisionProvider,
      P5.f_2<LoginApi> sessionRestApiProvider,
      P5.f_2<J6.A_2<String>> loginEventProvider,
      P5.f_2<BaseUrlHelper> baseUrlHelperProvider,
      P5.f_2<RequestBuilder> componentProvider,
      P5.f_2<FeatureConfig> flavorConstantsProvider,
      P5.f_2<IntentEmitter> broadcastIntentMapProvider,
      P5.f_2<Integer> featureLevelProvider,
      P5.f_2<ServiceLocator> dataProvider,
      P5.f_2<SessionLoginCoordinator> reRequestProvisionUseCaseProvider,
      P5.f_2<SessionInitializer> amplitudeSessionHandlerProvider,
      P5.f_2<EntitlementsRepository> msqEntitlementsControllerProvider) {
    this.module = module;
    this.platformProvider = platformProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.backoffEventProvider = backoffEventProvider;
    this.provisionProvider = provisionProvider;
    this.sessionRestApiProvider = sessionRestApiProvider;
    this.loginEventProvider = loginEventProvider;
    this.baseUrlHelperProvider = baseUrlHelperProvider;
    this.componentProvider = componentProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.broadcastIntentMapProvider = broadcastIntentMapProvider;
    this.featureLevelProvider = featureLevelProvider;
    this.dataProvider = dataProvider;
    this.reRequestProvisionUseCaseProvider = reRequestProvisionUseCaseProvider;
    this.amplitudeSessionHandlerProvider = amplitudeSessionHandlerProvider;
    this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
  }

  public static ComponentSessionFactory create(AppModule module,
      P5.f_2<PlatformResolver> platformProvider,
      P5.f_2<ZenvotoApi> zenvotoHelperProvider,
      P5.f_2<DeviceInfoProvider> deviceInfoProvider,
      P5.f_2<CacheInvalidator> cacheCleanerProvider,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<BackoffOsdState> backoffEventProvider,
      P5.f_2<ProvisionCache> provisionProvider,
      P5.f_2<LoginApi> sessionRestApiProvider,
      P5.f_2<J6.A_2<String>> loginEventProvider,
      P5.f_2<BaseUrlHelper> baseUrlHelperProvider,
      P5.f_2<RequestBuilder> componentProvider,
      P5.f_2<FeatureConfig> flavorConstantsProvider,
      P5.f_2<IntentEmitter> broadcastIntentMapProvider,
      P5.f_2<Integer> featureLevelProvider,
      P5.f_2<ServiceLocator> dataProvider,
      P5.f_2<SessionLoginCoordinator> reRequestProvisionUseCaseProvider,
      P5.f_2<SessionInitializer> amplitudeSessionHandlerProvider,
      P5.f_2<EntitlementsRepository> msqEntitlementsControllerProvider) {
    return new ComponentSessionFactory(module, platformProvider, zenvotoHelperProvider, deviceInfoProvider, cacheCleanerProvider, sharedPrefsProvider, backoffEventProvider, provisionProvider, sessionRestApiProvider, loginEventProvider, baseUrlHelperProvider, componentProvider, flavorConstantsProvider, broadcastIntentMapProvider, featureLevelProvider, dataProvider, reRequestProvisionUseCaseProvider, amplitudeSessionHandlerProvider, msqEntitlementsControllerProvider);
  }

  /**
   * The parameter order matches module.provideSessionHandler one for one. Changing the order there
   * means changing it here, in the constructor, in create and in get().
   */
  public static AuthSession provideSessionComponent(AppModule module,
      PlatformResolver platformManager, ZenvotoApi zenvotoHelper,
      DeviceInfoProvider deviceInfoProvider, CacheInvalidator cacheCleaner,
      AppPreferences sharedPrefs, BackoffOsdState backoffEvent, ProvisionCache provisionCache,
      LoginApi sessionRestApi, J6.A_2<String> loginEvent, BaseUrlHelper baseUrlHelper,
      RequestBuilder component, FeatureConfig flavorConstants, IntentEmitter broadcastIntentMap,
      int featureLevel, ServiceLocator data, SessionLoginCoordinator reRequestProvisionUseCase,
      SessionInitializer amplitudeSessionHandler,
      EntitlementsRepository msqEntitlementsController) {
    return P5.e.e(
        module.provideSessionHandler(platformManager, zenvotoHelper, deviceInfoProvider,
            cacheCleaner, sharedPrefs, backoffEvent, provisionCache, sessionRestApi, loginEvent,
            baseUrlHelper, component, flavorConstants, broadcastIntentMap, featureLevel, data,
            reRequestProvisionUseCase, amplitudeSessionHandler, msqEntitlementsController));
  }

  /**
   * Java evaluates arguments left to right, so the providers resolve in field order, starting with
   * platformProvider, on every call. featureLevelProvider yields an Integer that is unboxed into
   * the int parameter. A null value throws NullPointerException at that point, before dataProvider
   * or any later provider runs and before the module is called.
   */
  @Override
  public AuthSession get() {
    return provideSessionComponent(module, platformProvider.get(), zenvotoHelperProvider.get(), deviceInfoProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get(), backoffEventProvider.get(), provisionProvider.get(), sessionRestApiProvider.get(), loginEventProvider.get(), baseUrlHelperProvider.get(), componentProvider.get(), flavorConstantsProvider.get(), broadcastIntentMapProvider.get(), featureLevelProvider.get(), dataProvider.get(), reRequestProvisionUseCaseProvider.get(), amplitudeSessionHandlerProvider.get(), msqEntitlementsControllerProvider.get());
  }
}
