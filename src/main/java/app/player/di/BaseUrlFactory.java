/*
 * Produces the base URL string by passing a FeatureConfig to NetworkApiModule.getBaseUrl. get()
 * resolves the FeatureConfig and hands it to the static provideBaseUrl, which returns the module
 * value through Preconditions2.checkProvidesResult.
 */
package app.player.di;

import app.config2.FeatureConfig;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class BaseUrlFactory implements InjectionProvider<String> {
    private final NetworkApiModule module;
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private BaseUrlFactory(NetworkApiModule module, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static BaseUrlFactory createBaseUrl(NetworkApiModule module, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
        return new BaseUrlFactory(module, flavorConstantsProvider);
    }

    public static String provideBaseUrl(NetworkApiModule module, FeatureConfig flavorConstants) {
        return Preconditions2.checkProvidesResult(module.getBaseUrl(flavorConstants));
    }

    @Override
    public String get() {
        // Reads the FeatureConfig again and recomputes the URL on every call.
        return provideBaseUrl(module, flavorConstantsProvider.get());
    }
}
