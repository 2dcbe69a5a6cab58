/*
 * Builds AuthSession values from the widest set of inputs among these factories: eighteen
 * providers. They cover platform lookup, device info, cache invalidation, preferences, backoff
 * state, provisioning, the login API, a String state flow, base URLs, settings, feature config,
 * intent emission, a feature level, a ServiceLocator, a login coordinator, session initialization
 * and entitlements. get() resolves all eighteen in declaration order and hands them to
 * provideSessionComponent. That method forwards them to the module's provideSessionHandler and
 * returns the result after Preconditions2.checkProvidesResult. AuthSession is the type
 * AuthInterceptorFactory takes as its first input.
 */
package app.di2;

import app.api.BaseUrlHelper;
import app.cache.AppSettingsProvider;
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
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ComponentSessionFactory implements InjectionProvider<AuthSession> {
  private final AppModule module;
  private final InjectionProvider<PlatformResolver> platformProvider;
  private final InjectionProvider<ZenvotoApi> zenvotoHelperProvider;
  private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;
  private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<BackoffOsdState> backoffEventProvider;
  private final InjectionProvider<ProvisionCache> provisionProvider;
  private final InjectionProvider<LoginApi> sessionRestApiProvider;
  /**
   * A mutable String state flow passed straight through to the module; this factory neither reads
   * it nor writes to it.
   */
  private final InjectionProvider<MutableStateFlow<String>> loginEventProvider;
  private final InjectionProvider<BaseUrlHelper> baseUrlHelperProvider;
  private final InjectionProvider<AppSettingsProvider> componentProvider;
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;
  private final InjectionProvider<IntentEmitter> broadcastIntentMapProvider;
  /**
   * The provider yields a boxed Integer and provideSessionComponent takes an int. get() therefore
   * unboxes it, and a null from this provider throws NullPointerException before the module is
   * called.
   */
  private final InjectionProvider<Integer> featureLevelProvider;
  /**
   * The same ServiceLocator type is the only input of ConsentManagerFactory.
   */
  private final InjectionProvider<ServiceLocator> dataProvider;
  private final InjectionProvider<SessionLoginCoordinator> reRequestProvisionUseCaseProvider;
  private final InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider;
  private final InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider;

  /**
   * Private, so create is the only entry point. It stores all eighteen providers and resolves none
   * of them.
   */
  private ComponentSessionFactory(AppModule module,
      InjectionProvider<PlatformResolver> platformProvider,
      InjectionProvider<ZenvotoApi> zenvotoHelperProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<BackoffOsdState> backoffEventProvider,
      InjectionProvider<ProvisionCache> provisionProvider,
      InjectionProvider<LoginApi> sessionRestApiProvider,
      InjectionProvider<MutableStateFlow<String>> loginEventProvider,
      InjectionProvider<BaseUrlHelper> baseUrlHelperProvider,
      InjectionProvider<AppSettingsProvider> componentProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<IntentEmitter> broadcastIntentMapProvider,
      InjectionProvider<Integer> featureLevelProvider,
      InjectionProvider<ServiceLocator> dataProvider,
      InjectionProvider<SessionLoginCoordinator> reRequestProvisionUseCaseProvider,
      InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider,
      InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider) {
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

  /**
   * Every parameter list here is positional. To add an input, add it in the same position in this
   * method, the constructor, the field list, provideSessionComponent and get().
   */
  public static ComponentSessionFactory create(AppModule module,
      InjectionProvider<PlatformResolver> platformProvider,
      InjectionProvider<ZenvotoApi> zenvotoHelperProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<BackoffOsdState> backoffEventProvider,
      InjectionProvider<ProvisionCache> provisionProvider,
      InjectionProvider<LoginApi> sessionRestApiProvider,
      InjectionProvider<MutableStateFlow<String>> loginEventProvider,
      InjectionProvider<BaseUrlHelper> baseUrlHelperProvider,
      InjectionProvider<AppSettingsProvider> componentProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<IntentEmitter> broadcastIntentMapProvider,
      InjectionProvider<Integer> featureLevelProvider,
      InjectionProvider<ServiceLocator> dataProvider,
      InjectionProvider<SessionLoginCoordinator> reRequestProvisionUseCaseProvider,
      InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider,
      InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider) {
    return new ComponentSessionFactory(module, platformProvider, zenvotoHelperProvider, deviceInfoProvider, cacheCleanerProvider, sharedPrefsProvider, backoffEventProvider, provisionProvider, sessionRestApiProvider, loginEventProvider, baseUrlHelperProvider, componentProvider, flavorConstantsProvider, broadcastIntentMapProvider, featureLevelProvider, dataProvider, reRequestProvisionUseCaseProvider, amplitudeSessionHandlerProvider, msqEntitlementsControllerProvider);
  }

  /**
   * Takes featureLevel as a primitive int, so a direct caller must pass an already resolved
   * number. The module receives the arguments in the same order, under its method name
   * provideSessionHandler.
   */
  public static AuthSession provideSessionComponent(AppModule module,
      PlatformResolver platformManager, ZenvotoApi zenvotoHelper,
      DeviceInfoProvider deviceInfoProvider, CacheInvalidator cacheCleaner,
      AppPreferences sharedPrefs, BackoffOsdState backoffEvent, ProvisionCache provisionCache,
      LoginApi sessionRestApi, MutableStateFlow<String> loginEvent, BaseUrlHelper baseUrlHelper,
      AppSettingsProvider component, FeatureConfig flavorConstants, IntentEmitter broadcastIntentMap,
      int featureLevel, ServiceLocator data, SessionLoginCoordinator reRequestProvisionUseCase,
      SessionInitializer amplitudeSessionHandler,
      EntitlementsRepository msqEntitlementsController) {
    return Preconditions2.checkProvidesResult(
        module.provideSessionHandler(platformManager, zenvotoHelper, deviceInfoProvider,
            cacheCleaner, sharedPrefs, backoffEvent, provisionCache, sessionRestApi, loginEvent,
            baseUrlHelper, component, flavorConstants, broadcastIntentMap, featureLevel, data,
            reRequestProvisionUseCase, amplitudeSessionHandler, msqEntitlementsController));
  }

  @Override
  public AuthSession get() {
    // Resolves the providers left to right in the listed order. If one throws, none after it is
    // asked and the module is not called. Each call repeats the whole resolution, so any reuse of
    // an AuthSession has to come from the providers or the module.
    return provideSessionComponent(module, platformProvider.get(), zenvotoHelperProvider.get(), deviceInfoProvider.get(), cacheCleanerProvider.get(), sharedPrefsProvider.get(), backoffEventProvider.get(), provisionProvider.get(), sessionRestApiProvider.get(), loginEventProvider.get(), baseUrlHelperProvider.get(), componentProvider.get(), flavorConstantsProvider.get(), broadcastIntentMapProvider.get(), featureLevelProvider.get(), dataProvider.get(), reRequestProvisionUseCaseProvider.get(), amplitudeSessionHandlerProvider.get(), msqEntitlementsControllerProvider.get());
  }
}
