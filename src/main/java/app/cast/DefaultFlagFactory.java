/*
 * Yields a Boolean from CastModule.isFlavorCastEnabled for the FeatureConfig fetched from the
 * injected provider on every get call; the static helper computes the same flag from a supplied
 * FeatureConfig.
 */
package app.cast;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;

public final class DefaultFlagFactory implements InjectionProvider<Boolean> {
  private final CastModule module;

  private final InjectionProvider<FeatureConfig> flavorConstantsKtProvider;

  private DefaultFlagFactory(CastModule module, InjectionProvider<FeatureConfig> flavorConstantsKtProvider) {
    this.module = module;
    this.flavorConstantsKtProvider = flavorConstantsKtProvider;
  }

  @Override
  public Boolean get() {
    return provideDefaultFlag(module, flavorConstantsKtProvider.get());
  }

  public static DefaultFlagFactory create(CastModule module, InjectionProvider<FeatureConfig> flavorConstantsKtProvider) {
    return new DefaultFlagFactory(module, flavorConstantsKtProvider);
  }

  public static boolean provideDefaultFlag(CastModule module, FeatureConfig flavorConstantsKt) {
    // Returns a primitive, so no null check applies; get boxes it into the Boolean that the
    // provider type requires.
    return module.isFlavorCastEnabled(flavorConstantsKt);
  }
}
