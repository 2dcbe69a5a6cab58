/*
 * Supplies a Boolean flag derived from a FeatureConfig. get() pulls the config from the injected
 * provider, hands it with the FlavorHelper to isFlavorEnabled, and boxes the helper's answer.
 */
package app.config;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;

public final class FlavorFlagProvider implements InjectionProvider<Boolean> {
    private final FlavorHelper module;

    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private FlavorFlagProvider(FlavorHelper flavorHelper, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
        this.module = flavorHelper;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static FlavorFlagProvider create(FlavorHelper flavorHelper, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
        return new FlavorFlagProvider(flavorHelper, flavorConstantsProvider);
    }

    public static boolean isFlavorEnabled(FlavorHelper flavorHelper, FeatureConfig constants) {
        return flavorHelper.isFlavorEnabled(constants);
    }

    @Override
    public Boolean get() {
        // The config provider is read on every call, so the flag follows whatever config that
        // provider returns at the time. Boolean.valueOf boxes the primitive result.
        return Boolean.valueOf(isFlavorEnabled(this.module, this.flavorConstantsProvider.get()));
    }
}
