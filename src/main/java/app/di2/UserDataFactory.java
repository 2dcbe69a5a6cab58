package app.di2;

import app.config.AppPreferences;
import app.config.DpConfigModel;
import app.config2.FeatureConfig;
import app.norvator.tv.norvator.model.account.UserDataProvider;

/**
 * Builds a UserDataProvider by calling the module's provideUserDataProvider. It takes the same
 * preferences, FeatureConfig and DpConfigModel as AuthSessionFactory, but not the Application.
 */
public final class UserDataFactory implements P5.f_2<UserDataProvider> {
  private final AppModule module;
  private final P5.f_2<AppPreferences> sharedPrefsProvider;
  private final P5.f_2<FeatureConfig> flavorConstantsProvider;
  private final P5.f_2<DpConfigModel> configModelProvider;

  private UserDataFactory(AppModule module,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<FeatureConfig> flavorConstantsProvider,
      P5.f_2<DpConfigModel> configModelProvider) {
    this.module = module;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.configModelProvider = configModelProvider;
  }

  public static UserDataFactory create(AppModule module,
      P5.f_2<AppPreferences> sharedPrefsProvider,
      P5.f_2<FeatureConfig> flavorConstantsProvider,
      P5.f_2<DpConfigModel> configModelProvider) {
    return new UserDataFactory(module, sharedPrefsProvider, flavorConstantsProvider, configModelProvider);
  }

  public static UserDataProvider provideUserData(AppModule module, AppPreferences sharedPrefs,
      FeatureConfig flavorConstants, DpConfigModel configModel) {
    return P5.e.e(
        module.provideUserDataProvider(sharedPrefs, flavorConstants, configModel));
  }

  /**
   * Resolves all three providers on every call; any reuse is up to the module.
   */
  @Override
  public UserDataProvider get() {
    return provideUserData(module, sharedPrefsProvider.get(), flavorConstantsProvider.get(), configModelProvider.get());
  }
}
