/*
 * Supplies UserDataProvider values from three resolved inputs: preferences, FeatureConfig and
 * DPConfigModel. get() resolves them in that order on every call and hands them to
 * provideUserData. That method forwards them to the module's provideUserDataProvider and returns
 * the result after Preconditions2.checkProvidesResult. The instance holds no state beyond its four
 * final references.
 */
package app.di2;

import app.config.AppPreferences;
import app.config.DPConfigModel;
import app.config2.FeatureConfig;
import app.norvator.tv.norvator.model.account.UserDataProvider;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a UserDataProvider by calling the module's provideUserDataProvider. It takes the same
 * preferences, FeatureConfig and DPConfigModel as AuthSessionFactory, but not the Application.
 */
public final class UserDataFactory implements InjectionProvider<UserDataProvider> {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;
  /**
   * DPConfigModel is also an input type of AuthSessionFactory and WebRequestClientFactory.
   */
  private final InjectionProvider<DPConfigModel> configModelProvider;

  private UserDataFactory(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<DPConfigModel> configModelProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.configModelProvider = configModelProvider;
  }

  public static UserDataFactory create(AppModule module,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<DPConfigModel> configModelProvider) {
    return new UserDataFactory(module, sharedPrefsProvider, flavorConstantsProvider, configModelProvider);
  }

  /**
   * Static entry for callers that already hold the three inputs; the arguments go to
   * provideUserDataProvider in the same order.
   */
  public static UserDataProvider provideUserData(AppModule module, AppPreferences sharedPrefs,
      FeatureConfig flavorConstants, DPConfigModel configModel) {
    return Preconditions2.checkProvidesResult(
        module.provideUserDataProvider(sharedPrefs, flavorConstants, configModel));
  }

  @Override
  public UserDataProvider get() {
    // Nothing is cached: each call asks every provider and the module again.
    return provideUserData(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), configModelProvider.get());
  }
}
