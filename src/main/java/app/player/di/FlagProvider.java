/*
 * Supplies a boolean computed by PlayerModule.isResolutionShown from the FeatureConfig, boxed as
 * Boolean by get(); TrackSelectionProvider takes a Boolean provider and unboxes it with
 * booleanValue().
 */
package app.player.di;

import app.di.runtime.InjectionProvider;
import app.config2.FeatureConfig;

public final class FlagProvider implements InjectionProvider {
    private final PlayerModule module;
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private FlagProvider(PlayerModule module, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static FlagProvider create(PlayerModule module, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
        return new FlagProvider(module, flavorConstantsProvider);
    }

    /**
     * Unlike provideLoadControl and its siblings, the result is a primitive and is not passed
     * through Preconditions2.checkProvidesResult.
     */
    public static boolean provideFlag(PlayerModule module, FeatureConfig flavorConstants) {
        return module.isResolutionShown(flavorConstants);
    }

    @Override
    public Boolean get() {
        return provideFlag(module, flavorConstantsProvider.get());
    }
}
