/*
 * Builds ProvisionCache objects from eight injected dependencies. create only stores the
 * providers. Each get() call asks every provider for a value, left to right, and hands the results
 * to newInstance, which constructs a fresh ProvisionCache. Nothing is cached here, so whether two
 * caches share a dependency depends only on what each provider returns.
 */
package app.consent;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;
import tvapi.LoginApi;
import app.login3.LoginMigrator;
import app.login4.DeviceInfoProvider;
import app.navbar.PlatformResolver;
import app.navbar.ProvisionSettingsRepository;

import com.google.gson.Gson;

public final class ProvisionCacheFactory implements InjectionProvider {
  private final InjectionProvider<LoginApi> apiProvider;

  private final InjectionProvider<PlatformResolver> platformProvider;

  private final InjectionProvider<DeviceInfoProvider> deviceInfoProvider;

  /**
   * Named for flavor constants but typed to FeatureConfig; its value becomes the fourth
   * ProvisionCache constructor argument.
   */
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private final InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider;

  private final InjectionProvider<LoginMigrator> migrateLoginUseCaseProvider;

  private final InjectionProvider<Gson> gsonProvider;

  /**
   * Supplies a boxed Integer that get() unboxes into newInstance's int parameter, so a null from
   * this provider throws NullPointerException before any ProvisionCache is built.
   */
  private final InjectionProvider<Integer> featureLevelProvider;

  /**
   * Only stores the providers and calls none of them, so no dependency is resolved until get()
   * runs.
   */
  private ProvisionCacheFactory(InjectionProvider<LoginApi> apiProvider,
      InjectionProvider<PlatformResolver> platformProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider,
      InjectionProvider<LoginMigrator> migrateLoginUseCaseProvider,
      InjectionProvider<Gson> gsonProvider, InjectionProvider<Integer> featureLevelProvider) {
    this.apiProvider = apiProvider;
    this.platformProvider = platformProvider;
    this.deviceInfoProvider = deviceInfoProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
    this.systemPropertiesMergerProvider = systemPropertiesMergerProvider;
    this.migrateLoginUseCaseProvider = migrateLoginUseCaseProvider;
    this.gsonProvider = gsonProvider;
    this.featureLevelProvider = featureLevelProvider;
  }

  public static ProvisionCacheFactory create(InjectionProvider<LoginApi> apiProvider,
      InjectionProvider<PlatformResolver> platformProvider,
      InjectionProvider<DeviceInfoProvider> deviceInfoProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider,
      InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider,
      InjectionProvider<LoginMigrator> migrateLoginUseCaseProvider,
      InjectionProvider<Gson> gsonProvider, InjectionProvider<Integer> featureLevelProvider) {
    return new ProvisionCacheFactory(apiProvider, platformProvider, deviceInfoProvider, flavorConstantsProvider, systemPropertiesMergerProvider, migrateLoginUseCaseProvider, gsonProvider, featureLevelProvider);
  }

  /**
   * Passes its arguments straight to the ProvisionCache constructor in the same order and returns
   * a new object on every call; get() relies on this order when it forwards provider values.
   */
  public static ProvisionCache newInstance(LoginApi api, PlatformResolver platform,
      DeviceInfoProvider deviceInfo, FeatureConfig flavorConstants,
      ProvisionSettingsRepository systemPropertiesMerger, LoginMigrator migrateLoginUseCase,
      Gson gson, int featureLevel) {
    return new ProvisionCache(api, platform, deviceInfo, flavorConstants, systemPropertiesMerger, migrateLoginUseCase, gson, featureLevel);
  }

  @Override
  public ProvisionCache get() {
    // Each call resolves all eight providers afresh, left to right; if one throws, the providers
    // after it are not called and no ProvisionCache is created.
    return newInstance(apiProvider.get(), platformProvider.get(), deviceInfoProvider.get(), flavorConstantsProvider.get(), systemPropertiesMergerProvider.get(), migrateLoginUseCaseProvider.get(), gsonProvider.get(), featureLevelProvider.get());
  }
}
