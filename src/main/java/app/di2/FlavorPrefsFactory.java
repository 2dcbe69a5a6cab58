package app.di2;

import android.app.Application;

import app.config.AppPreferences;
import app.config2.FeatureConfig;

/**
 * AppPreferences is an input to many factories in this package. This factory builds it from the
 * Application and FeatureConfig through the module's provideSharedPrefs.
 */
public final class FlavorPrefsFactory implements P5.f_2<AppPreferences> {
  private final AppModule module;
  private final P5.f_2<Application> applicationProvider;
  private final P5.f_2<FeatureConfig> flavorConstantsKtProvider;

  private FlavorPrefsFactory(AppModule module,
      P5.f_2<Application> applicationProvider,
      P5.f_2<FeatureConfig> flavorConstantsKtProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  public static FlavorPrefsFactory create(AppModule module,
      P5.f_2<Application> applicationProvider,
      P5.f_2<FeatureConfig> flavorConstantsKtProvider) {
    return new FlavorPrefsFactory(module, applicationProvider, flavorConstantsKtProvider);
  }

  public static AppPreferences provideFlavorPrefs(AppModule module, Application application,
      FeatureConfig flavorConstantsKt) {
    return P5.e.e(
        module.provideSharedPrefs(application, flavorConstantsKt));
  }

  /**
   * Resolves the Application provider before the FeatureConfig provider, on every call.
   */
  @Override
  public AppPreferences get() {
    return provideFlavorPrefs(module, applicationProvider.get(), flavorConstantsKtProvider.get());
  }
}
