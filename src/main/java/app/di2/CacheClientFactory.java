package app.di2;

import app.api.ApiProviders;
import app.config2.FeatureConfig;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a TokenStore by calling the module's provideRemoteTokenStore with ApiProviders and
 * FeatureConfig.
 */
public final class CacheClientFactory implements InjectionProvider<TokenStore> {
  private final AppModule module;
  private final InjectionProvider<ApiProviders> webRequestProvider;
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private CacheClientFactory(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static CacheClientFactory create(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    return new CacheClientFactory(module, webRequestProvider, flavorConstantsProvider);
  }

  public static TokenStore provideCacheClient(AppModule module, ApiProviders webRequest,
      FeatureConfig flavorConstants) {
    return Preconditions2.checkProvidesResult(
        module.provideTokenStore(webRequest, flavorConstants));
  }

  /**
   * Resolves both providers on every call; any reuse is up to the module.
   */
  @Override
  public TokenStore get() {
    return provideCacheClient(module, webRequestProvider.get(), flavorConstantsProvider.get());
  }
}
