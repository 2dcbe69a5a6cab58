/*
 * Supplies a String computed by NetworkModule.buildUserAgent from the DPConfigModel and the
 * feature config. The module is held directly rather than through a provider, so every get uses
 * the same NetworkModule object. get resolves the config model first and the feature config
 * second. The resulting String is passed through Preconditions2.checkProvidesResult before it is
 * returned.
 */
package app.network;

import app.di.runtime.InjectionProvider;

import app.config.DPConfigModel;
import app.config2.FeatureConfig;
import app.di.runtime.Preconditions2;

public final class DpConfigStringProvider implements InjectionProvider<String> {
  /**
   * Fixed at creation; it is the object on which buildUserAgent is called for every get.
   */
  private final NetworkModule module;

  private final InjectionProvider<DPConfigModel> dpConfigModelProvider;

  private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private DpConfigStringProvider(NetworkModule module,
      InjectionProvider<DPConfigModel> dpConfigModelProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    this.module = module;
    this.dpConfigModelProvider = dpConfigModelProvider;
    this.flavorConstantsProvider = flavorConstantsProvider;
  }

  @Override
  public String get() {
    return provideDpConfigString(module, dpConfigModelProvider.get(), flavorConstantsProvider.get());
  }

  public static DpConfigStringProvider create(NetworkModule module,
      InjectionProvider<DPConfigModel> dpConfigModelProvider,
      InjectionProvider<FeatureConfig> flavorConstantsProvider) {
    return new DpConfigStringProvider(module, dpConfigModelProvider, flavorConstantsProvider);
  }

  /**
   * Static, so a caller holding a module and both values can compute the string without a factory.
   * The builder's result is never returned unchecked.
   */
  public static String provideDpConfigString(NetworkModule instance, DPConfigModel dpConfigModel,
      FeatureConfig flavorConstants) {
    return Preconditions2.checkProvidesResult(instance.buildUserAgent(dpConfigModel, flavorConstants));
  }
}
