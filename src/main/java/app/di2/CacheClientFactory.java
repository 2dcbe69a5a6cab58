package app.di2;

import app.api.ApiProviders;
import app.config2.FeatureConfig;

/**
 * Builds a TokenStore by calling the module's provideRemoteTokenStore with ApiProviders and
 * FeatureConfig.
 */
public final class CacheClientFactory implements P5.f_2<TokenStore> {
  private final AppModule module;
  private final P5.f_2<ApiProviders> webRequestProvider;
  private final P5.f_2<FeatureConfig> flavorConstantsProvider;

  private CacheClientFactory(AppModule module,
      P5.f_2<ApiProviders> webRequestProvider,
      P5.f_2<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static CacheClientFactory create(AppModule module,
      P5.f_2<ApiProviders> webRequestProvider,
      P5.f_2<FeatureConfig> flavorConstantsProvider) {
    return new CacheClientFactory(module, webRequestProvider, flavorConstantsProvider);
  }

  public static TokenStore provideCacheClient(AppModule module, ApiProviders webRequest,
      FeatureConfig flavorConstants) {
    return P5.e.e(
        module.provideRemoteTokenStore(webRequest, flavorConstants));
  }

  /**
   * Resolves both providers on every call; any reuse is up to the module.
   */
  @Override
  public TokenStore get() {
    return provideCacheClient(module, webRequestProvider.get(), flavorConstantsProvider.get());
  }
}
