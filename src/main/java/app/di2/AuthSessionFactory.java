/*
 * Supplies DeviceInfo2 values, even though the class and its static method carry AuthSession in
 * their names. get() resolves preferences, FeatureConfig, Application and DPConfigModel in that
 * order and passes them to provideAuthSession. UserDataFactory takes three of these same four
 * input types, all but the Application.
 */
package app.di2;

import android.app.Application;

import app.api.DeviceInfo2;
import app.config.AppPreferences;
import app.config.DPConfigModel;
import app.config2.FeatureConfig;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds DeviceInfo2 by calling the module's provideDeviceInfo with preferences,
 * FeatureConfig, the Application and DPConfigModel.
 */
public final class AuthSessionFactory implements InjectionProvider<DeviceInfo2> {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;
  private final InjectionProvider<Application> applicationProvider;
  private final InjectionProvider<DPConfigModel> configModelProvider;

  private AuthSessionFactory(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<DPConfigModel> configModelProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.applicationProvider = applicationProvider;
    this.configModelProvider = configModelProvider;
  }

  public static AuthSessionFactory create(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<DPConfigModel> configModelProvider) {
    return new AuthSessionFactory(module, sharedPrefsProvider, flavorConstantsProvider, applicationProvider, configModelProvider);
  }

  /**
   * The context parameter receives the Application. A caller that already holds all four inputs
   * can call this directly and skip the providers; the module's result passes through
   * Preconditions2.checkProvidesResult.
   */
  public static DeviceInfo2 provideAuthSession(AppModule module, AppPreferences sharedPrefs,
      FeatureConfig flavorConstants, Application context, DPConfigModel configModel) {
    return Preconditions2.checkProvidesResult(
        module.provideDeviceInfo(sharedPrefs, flavorConstants, context, configModel));
  }

  @Override
  public DeviceInfo2 get() {
    // Every call resolves all four providers again and calls the module again, so this factory
    // never caches a DeviceInfo2.
    return provideAuthSession(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), applicationProvider.get(), configModelProvider.get());
  }
}
