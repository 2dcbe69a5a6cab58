/*
 * Assembles a ServiceLocator from the application, feature config, preferences, an okhttp3
 * Interceptor, device info, push API, provision cache, settings repository and session
 * initializer. create() stores the module and the nine providers without calling any of them. Each
 * get() resolves all nine and forwards them, with the module, to the static provide(). provide()
 * calls provideServiceLocator and passes its result through Preconditions2.checkProvidesResult.
 * Nothing is stored between calls, so every get() runs the module again.
 */
package app.di2;

import android.app.Application;
import app.config2.FeatureConfig;
import app.config.AppPreferences;
import app.api.DeviceInfo2;
import app.consent.ProvisionCache;
import app.zenvoto.ZenvotoPushApi;
import app.amplitude.SessionInitializer;
import okhttp3.Interceptor;
import settings.SettingsRepository;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies the ServiceLocator from nine dependencies through AppModule.provideServiceLocator. Every list
 * here is positional. Adding or removing a dependency means changing the fields, constructor,
 * create, get and provide together, in the same order.
 */
public final class ServiceLocatorFactory implements InjectionProvider<ServiceLocator> {
  /**
   * The only field that is not a provider. It is used once per get(), after all nine providers
   * have returned.
   */
  private final AppModule module;
  private final InjectionProvider<Application> applicationProvider;
  private final InjectionProvider<FeatureConfig> flavorConstantsKtProvider;
  /**
   * Its value reaches provide() as the parameter named sp.
   */
  private final InjectionProvider<AppPreferences> sharedPreferencesHelperProvider;
  /**
   * Typed as the general okhttp3.Interceptor, so any Interceptor binding fits this slot; only the
   * wiring decides which one arrives.
   */
  private final InjectionProvider<Interceptor> loggingInterceptorProvider;
  private final InjectionProvider<DeviceInfo2> requestsHelperProvider;
  private final InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;
  private final InjectionProvider<ProvisionCache> provisionProvider;
  private final InjectionProvider<SettingsRepository> settingsManagerProvider;
  private final InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider;
  /**
   * Private, so instances come only from create(), which passes its arguments straight through in
   * the same order.
   */
  private ServiceLocatorFactory(
      AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider,
      InjectionProvider<AppPreferences> sharedPreferencesHelperProvider,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<DeviceInfo2> requestsHelperProvider,
      InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider,
      InjectionProvider<ProvisionCache> provisionProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
    this.sharedPreferencesHelperProvider = sharedPreferencesHelperProvider;
    this.loggingInterceptorProvider = loggingInterceptorProvider;
    this.requestsHelperProvider = requestsHelperProvider;
    this.zenvotoHelperProvider = zenvotoHelperProvider;
    this.provisionProvider = provisionProvider;
    this.settingsManagerProvider = settingsManagerProvider;
    this.amplitudeSessionHandlerProvider = amplitudeSessionHandlerProvider;
  }
  @Override
  public ServiceLocator get() {
    // All nine providers are resolved in the order written, before the module runs. If one of them
    // throws, construction stops and the providers after it are never called.
    return provide(
        module
    , applicationProvider.get()
    , flavorConstantsKtProvider.get()
    , sharedPreferencesHelperProvider.get()
    , loggingInterceptorProvider.get()
    , requestsHelperProvider.get()
    , zenvotoHelperProvider.get()
    , provisionProvider.get()
    , settingsManagerProvider.get()
    , amplitudeSessionHandlerProvider.get());
  }
  /**
   * All nine provider types differ. Passing two providers in swapped positions therefore fails to
   * compile rather than silently wiring the wrong dependency.
   */
  public static ServiceLocatorFactory create(
      AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider,
      InjectionProvider<AppPreferences> sharedPreferencesHelperProvider,
      InjectionProvider<Interceptor> loggingInterceptorProvider,
      InjectionProvider<DeviceInfo2> requestsHelperProvider,
      InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider,
      InjectionProvider<ProvisionCache> provisionProvider,
      InjectionProvider<SettingsRepository> settingsManagerProvider,
      InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider) {
    // No provider is called here, so a failing provider shows up only when get() first runs.
    return new ServiceLocatorFactory(module, applicationProvider, flavorConstantsKtProvider, sharedPreferencesHelperProvider, loggingInterceptorProvider, requestsHelperProvider, zenvotoHelperProvider, provisionProvider, settingsManagerProvider, amplitudeSessionHandlerProvider);
  }
  /**
   * The static form takes already-built dependencies and hands them unchanged, in the same order,
   * to the module.
   */
  public static ServiceLocator provide(AppModule module, Application application,
      FeatureConfig flavorConstantsKt, AppPreferences sp,
      Interceptor loggingInterceptor, DeviceInfo2 requestsHelper, ZenvotoPushApi zenvotoHelper,
      ProvisionCache provision, SettingsRepository settingsManager,
      SessionInitializer amplitudeSessionHandler) {
    // provide() takes ten parameters but the module call passes nine arguments, because module is
    // the receiver of provideServiceLocator rather than one of its arguments.
    return Preconditions2.checkProvidesResult(module.provideServiceLocator(application, flavorConstantsKt, sp, loggingInterceptor, requestsHelper, zenvotoHelper, provision, settingsManager, amplitudeSessionHandler));
  }
}
