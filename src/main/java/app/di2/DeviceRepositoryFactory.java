/*
 * Assembles a DeviceRepository from four injected dependencies. get() resolves the ApiProviders,
 * preferences, cache invalidator and PermissionChecker providers in that order. The static
 * provide() then hands them to AppModule.provideDeviceRepository and returns the result after
 * Preconditions2.checkProvidesResult. The fields are set once in the private constructor, so code
 * outside the class reaches them only through create().
 */
package app.di2;

import app.cacheregistry.CacheInvalidator;
import app.config.AppPreferences;
import app.devices.repository.DeviceRepository;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.api.ApiProviders;

/**
 * Supplies DeviceRepository through provideDeviceRepository. It combines ApiProviders,
 * preferences, the cache invalidator and the permission checker.
 */
public final class DeviceRepositoryFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<ApiProviders> webRequestProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;
  /**
   * The PermissionChecker provider is resolved last in get(), so if any of the three earlier
   * providers throws, it is never asked.
   */
  private final InjectionProvider<PermissionChecker> permissionManagerProvider;
  private DeviceRepositoryFactory(
      AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider,
      InjectionProvider<PermissionChecker> permissionManagerProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.cacheCleanerProvider = cacheCleanerProvider;
    this.permissionManagerProvider = permissionManagerProvider;
  }
  @Override
  public DeviceRepository get() {
    // All four providers are called and provideDeviceRepository is invoked on every get(); whether
    // the returned repository is shared between calls is up to the module.
    return provide(module, webRequestProvider.get(), sharedPrefsProvider.get(), cacheCleanerProvider.get(), permissionManagerProvider.get());
  }
  public static DeviceRepositoryFactory create(
      AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<CacheInvalidator> cacheCleanerProvider,
      InjectionProvider<PermissionChecker> permissionManagerProvider) {
    return new DeviceRepositoryFactory(module, webRequestProvider, sharedPrefsProvider, cacheCleanerProvider, permissionManagerProvider);
  }
  /**
   * Argument order here must match provideDeviceRepository: ApiProviders, preferences,
   * invalidator, then permission checker.
   */
  public static DeviceRepository provide(AppModule module, ApiProviders webRequest, AppPreferences sp,
      CacheInvalidator cacheCleaner, PermissionChecker permissionManager) {
    return Preconditions2.checkProvidesResult(module.provideDeviceRepository(webRequest, sp, cacheCleaner, permissionManager));
  }
}
