/*
 * Supplies PinRepository by calling AppModule.provideSettingsStore with the preferences and
 * ApiProviders. get() resolves spProvider before webRequestProvider, and provide() passes the
 * module's result through Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.api.ApiProviders;
import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies PinRepository through provideSettingsStore, using preferences and ApiProviders.
 */
public final class PinRepositoryFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<AppPreferences> spProvider;
  private final InjectionProvider<ApiProviders> webRequestProvider;
  private PinRepositoryFactory(
      AppModule module,
      InjectionProvider<AppPreferences> spProvider,
      InjectionProvider<ApiProviders> webRequestProvider) {
    this.module = module;
    this.spProvider = spProvider;
    this.webRequestProvider = webRequestProvider;
  }
  @Override
  public PinRepository get() {
    return provide(module, spProvider.get(), webRequestProvider.get());
  }
  public static PinRepositoryFactory create(
      AppModule module,
      InjectionProvider<AppPreferences> spProvider,
      InjectionProvider<ApiProviders> webRequestProvider) {
    return new PinRepositoryFactory(module, spProvider, webRequestProvider);
  }
  /**
   * Preferences come first and ApiProviders second here, the reverse of the order
   * DeviceRepositoryFactory and MemberRepositoryImplFactory use, so take care when adding or
   * reordering arguments.
   */
  public static PinRepository provide(AppModule module, AppPreferences sp,
      ApiProviders webRequest) {
    return Preconditions2.checkProvidesResult(module.provideSettingsStore(sp, webRequest));
  }
}
