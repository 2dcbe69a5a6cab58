package app.player.di;

import app.config2.FeatureConfig;

/**
 * Supplies the base URL String from FeatureConfig through NetworkApiModule.getBaseUrl.
 */
public final class BaseUrlFactory implements P5.f_2<String> {
    private final NetworkApiModule module;
    private final P5.f_2<FeatureConfig> flavorConstantsProvider;

    private BaseUrlFactory(NetworkApiModule module, P5.f_2<FeatureConfig> flavorConstantsProvider) {
        this.module = module;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    public static BaseUrlFactory createBaseUrl(NetworkApiModule module, P5.f_2<FeatureConfig> flavorConstantsProvider) {
        return new BaseUrlFactory(module, flavorConstantsProvider);
    }

    public static String provideBaseUrl(NetworkApiModule module, FeatureConfig flavorConstants) {
        return P5.e.e(module.getBaseUrl(flavorConstants));
    }

    @Override
    public String get() {
        // FeatureConfig is resolved on each call, so the URL reflects whatever that provider
        // returns at that moment.
        return provideBaseUrl(module, flavorConstantsProvider.get());
    }
}
