/*
 * Answers whether a flavor feature is on: get() takes a FeatureConfig from its provider, asks
 * AppModule.isFlavorEnabled, and returns the answer boxed as a Boolean.
 */
package app.di2;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;

public final class BooleanConfigFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<FeatureConfig> flavorConstantsKtProvider;
  private BooleanConfigFactory(AppModule module,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider) {
    this.module = module;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }
  @Override
  public Boolean get() {
    return provide(module, flavorConstantsKtProvider.get());
  }
  public static BooleanConfigFactory create(AppModule module,
      InjectionProvider<FeatureConfig> flavorConstantsKtProvider) {
    return new BooleanConfigFactory(module, flavorConstantsKtProvider);
  }
  /**
   * Returns a primitive boolean, so no Preconditions2 result check is applied here; get()
   * autoboxes the value to Boolean.
   */
  public static boolean provide(AppModule module, FeatureConfig flavorConstantsKt) {
    return module.isFlavorEnabled(flavorConstantsKt);
  }
}
