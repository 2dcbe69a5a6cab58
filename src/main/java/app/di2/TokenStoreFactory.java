/*
 * Supplies a TokenStore to the injection graph. create keeps the module with an ApiProviders
 * provider and a FeatureConfig provider. get resolves both and passes them to the static
 * provideTokenStore, which calls the module and returns the result through
 * Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.api.ApiProviders;
import app.config2.FeatureConfig;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a TokenStore by calling the module's provideTokenStore with ApiProviders and
 * FeatureConfig.
 */
public final class TokenStoreFactory implements InjectionProvider<TokenStore> {
  private final AppModule module;
  private final InjectionProvider<ApiProviders> webRequestProvider;
  /**
   * Despite its name, it supplies the FeatureConfig.
   */
  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private TokenStoreFactory(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.webRequestProvider = webRequestProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  public static TokenStoreFactory create(AppModule module,
      InjectionProvider<ApiProviders> webRequestProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    return new TokenStoreFactory(module, webRequestProvider, flavorConstantsProvider);
  }

  public static TokenStore provideTokenStore(AppModule module, ApiProviders webRequest,
      FeatureConfig flavorConstants) {
    // The argument order, ApiProviders then FeatureConfig, must match the module's
    // provideTokenStore parameters.
    return Preconditions2.checkProvidesResult(
        module.provideTokenStore(webRequest, flavorConstants));
  }

  /**
   * Resolves both providers on every call; any reuse is up to the module.
   */
  @Override
  public TokenStore get() {
    // ApiProviders is fetched before FeatureConfig because Java evaluates arguments left to right.
    return provideTokenStore(module, webRequestProvider.get(), flavorConstantsProvider.get());
  }
}
