/*
 * Yields a Boolean from CastModule.isFlavorCastAvailable for the FeatureConfig fetched on every
 * get call, mirroring DefaultFlagFactory except for which module method decides the flag.
 */
package app.cast;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;

public final class FlavorOverrideFlagFactory implements InjectionProvider<Boolean> {
  private final CastModule module;

  private final InjectionProvider<FeatureConfig> flavorConstantsKtProvider;

  private FlavorOverrideFlagFactory(CastModule module, InjectionProvider<FeatureConfig> flavorConstantsKtProvider) {
    this.module = module;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  @Override
  public Boolean get() {
    return provideFlavorOverrideFlag(module, flavorConstantsKtProvider.get());
  }

  public static FlavorOverrideFlagFactory create(CastModule module, InjectionProvider<FeatureConfig> flavorConstantsKtProvider) {
    return new FlavorOverrideFlagFactory(module, flavorConstantsKtProvider);
  }

  public static boolean provideFlavorOverrideFlag(CastModule module, FeatureConfig flavorConstantsKt) {
    // The FeatureConfig is passed through as is, and the module's answer is returned and boxed by
    // get without further checks.
    return module.isFlavorCastAvailable(flavorConstantsKt);
  }
}
