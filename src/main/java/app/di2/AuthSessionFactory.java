package app.di2;

import android.app.Application;

import app.api.DeviceInfo2;
import app.config.AppPreferences;
import app.config.DpConfigModel;
import app.config2.FeatureConfig;

/**
 * Builds DeviceInfo2 by calling the module's provideRequestsHelper with preferences,
 * FeatureConfig, the Application and DpConfigModel.
 */
public final class AuthSessionFactory implements P5.f_2<DeviceInfo2> {
  private final AppModule module;
  private final P5.f_2<AppPreferences> sharedPrefsProvider;
  private final P5.f_2<FeatureConfig> flavorConstantsProvider;
  private final P5.f_2<Application> applicationProvider;
  private final P5.f_2<DpConfigModel> configModelProvider;

  private AuthSessionFactory(AppModule module,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<FeatureConfig> flavorConstantsProvider,
      P5.f_2<Application> applicationProvider,
      P5.f_2<DpConfigModel> configModelProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.applicationProvider = applicationProvider;
    this.configModelProvider = configModelProvider;
  }

  /**
   * The provider order must match the constructor. Every type differs, so a swapped argument fails
   * to compile rather than passing the wrong object.
   */
  public static AuthSessionFactory create(AppModule module,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<FeatureConfig> flavorConstantsProvider,
      P5.f_2<Application> applicationProvider,
      P5.f_2<DpConfigModel> configModelProvider) {
    return new AuthSessionFactory(module, sharedPrefsProvider, flavorConstantsProvider, applicationProvider, configModelProvider);
  }

  public static DeviceInfo2 provideAuthSession(AppModule module, AppPreferences sharedPrefs,
      FeatureConfig flavorConstants, Application context, DpConfigModel configModel) {
    return P5.e.e(
        module.provideRequestsHelper(sharedPrefs, flavorConstants, context, configModel));
  }

  /**
   * Java evaluates arguments left to right, so the providers resolve in this order on every call.
   */
  @Override
  public DeviceInfo2 get() {
    return provideAuthSession(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), applicationProvider.get(), configModelProvider.get());
  }
}
