/*
 * Builds the SessionRepository binding. get() resolves the preferences, the
 * MutableBooleanFlowDelegate, an Integer feature level and the DeviceInfoProvider, in that order.
 * provide() forwards them to AppModule.provideSessionManager and passes the module's result
 * through Preconditions2.checkProvidesResult. The constructor is private, so code outside the
 * class creates instances through create().
 */
package app.di2;

import app.amplitude.SessionRepository;
import app.login4.DeviceInfoProvider;
import app.navbar.MutableBooleanFlowDelegate;
import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies SessionRepository through AppModule.provideAppStateSession. The module is held directly,
 * while every other input arrives through a provider.
 */
public final class SessionTrackerFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<MutableBooleanFlowDelegate> appStateEventProvider;
  /**
   * Yields an Integer that provide() takes as an int, so it is unboxed inside get(); a null value
   * there throws a NullPointerException before the module is reached.
   */
  private final InjectionProvider<Integer> featureLevelProvider;
  private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;
  private SessionTrackerFactory(
      AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<MutableBooleanFlowDelegate> appStateEventProvider,
      InjectionProvider<Integer> featureLevelProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.appStateEventProvider = appStateEventProvider;
    this.featureLevelProvider = featureLevelProvider;
    this.deviceInfoProvider = deviceInfoProvider;
  }
  @Override
  public SessionRepository get() {
    // A failure in any provider stops the later ones; for example, if appStateEventProvider
    // throws, neither the feature level nor the device info is requested.
    return provide(module, sharedPrefsProvider.get(), appStateEventProvider.get(), featureLevelProvider.get(), deviceInfoProvider.get());
  }
  public static SessionTrackerFactory create(
      AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<MutableBooleanFlowDelegate> appStateEventProvider,
      InjectionProvider<Integer> featureLevelProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider) {
    return new SessionTrackerFactory(module, sharedPrefsProvider, appStateEventProvider, featureLevelProvider, deviceInfoProvider);
  }
  /**
   * featureLevel is a primitive int here, so a caller using provide() directly must supply a
   * concrete value rather than null.
   */
  public static SessionRepository provide(AppModule module, AppPreferences sp,
      MutableBooleanFlowDelegate appStateEvent, int featureLevel, DeviceInfoProvider deviceInfo) {
    return Preconditions2.checkProvidesResult(module.provideSessionManager(sp, appStateEvent, featureLevel, deviceInfo));
  }
}
