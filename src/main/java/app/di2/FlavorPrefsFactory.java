/*
 * Supplies AppPreferences, built by the module's provideSharedPrefs from the Application and a
 * FeatureConfig. AppPreferences is an input type of five other factories here. get() resolves the
 * Application first, then the FeatureConfig, and the module's result passes through
 * Preconditions2.checkProvidesResult.
 */
package app.di2;

import android.app.Application;

import app.config.AppPreferences;
import app.config2.FeatureConfig;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class FlavorPrefsFactory implements InjectionProvider<AppPreferences> {
  private final AppModule module;
  private final InjectionProvider<Application> applicationProvider;
  private final InjectionProvider<FeatureConfig> flavorConstantsKtProvider;

  private FlavorPrefsFactory(AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  public static FlavorPrefsFactory create(AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider) {
    return new FlavorPrefsFactory(module, applicationProvider, flavorConstantsKtProvider);
  }

  /**
   * Direct entry for callers that already hold an Application and a FeatureConfig; the arguments
   * reach the module in the order received.
   */
  public static AppPreferences provideFlavorPrefs(AppModule module, Application application,
      FeatureConfig flavorConstantsKt) {
    return Preconditions2.checkProvidesResult(
        module.provideSharedPrefs(application, flavorConstantsKt));
  }

  @Override
  public AppPreferences get() {
    // Both providers are resolved again, and the module called again, on every invocation.
    return provideFlavorPrefs(module, applicationProvider.get(), flavorConstantsKtProvider.get());
  }
}
