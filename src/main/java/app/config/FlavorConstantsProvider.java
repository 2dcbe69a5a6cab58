/*
 * Supplies the FeatureConfig built by a FlavorHelper. get() delegates to the static
 * provideFlavorConstants, which asks the helper for a config and passes it through
 * Preconditions2.checkProvidesResult before returning it.
 */
package app.config;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class FlavorConstantsProvider implements InjectionProvider<FeatureConfig> {
    private final FlavorHelper module;

    private FlavorConstantsProvider(FlavorHelper flavorHelper) {
        this.module = flavorHelper;
    }

    public static FlavorConstantsProvider create(FlavorHelper flavorHelper) {
        return new FlavorConstantsProvider(flavorHelper);
    }

    public static FeatureConfig provideFlavorConstants(FlavorHelper flavorHelper) {
        // Each call asks the helper again, because nothing is cached here.
        return Preconditions2.checkProvidesResult(flavorHelper.createFlavorConstants());
    }

    @Override
    public FeatureConfig get() {
        return provideFlavorConstants(this.module);
    }
}
