package app.channel.bouquet;

import app.config.AppPreferences;

import app.devices.repository.StopMarkerApi;

import app.cacheregistry.CacheInvalidator;

/**
 * Builds a StopMarkerRepository through ServiceFactory.createStopMarkerHandler. It takes a
 * StopMarkerApi rather than the TvApiService used by the sibling factories.
 */
public final class StopMarkerFactory implements P5.f_2 {
    private final ServiceFactory module;
    private final P5.f_2<StopMarkerApi> tvapiStopMarkerTransactionProvider;
    private final P5.f_2<AppPreferences> sharedPrefsProvider;
    private final P5.f_2<CacheInvalidator> cacheCleanerProvider;

    private StopMarkerFactory(ServiceFactory module, P5.f_2<StopMarkerApi> tvapiStopMarkerTransactionProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider) {
        this.module = module;
        this.tvapiStopMarkerTransactionProvider = tvapiStopMarkerTransactionProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    public static StopMarkerFactory create(ServiceFactory serviceFactory, P5.f_2<StopMarkerApi> tvapiStopMarkerTransactionProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider) {
        return new StopMarkerFactory(serviceFactory, tvapiStopMarkerTransactionProvider, sharedPrefsProvider, cacheCleanerProvider);
    }

    /**
     * Static, so it can be called without a factory instance. The argument order is api,
     * preferences, invalidator, unlike ScopeFactory and CacheFactory.
     */
    public static StopMarkerRepository provide(ServiceFactory serviceFactory, StopMarkerApi stopMarkerApi, AppPreferences appPreferences, CacheInvalidator cacheInvalidator) {
        return P5.e.e(serviceFactory.createStopMarkerHandler(stopMarkerApi, appPreferences, cacheInvalidator));
    }

    @Override
    public StopMarkerRepository get() {
        // Re-queries the three providers on every call. This class keeps no result.
        return provide(this.module, this.tvapiStopMarkerTransactionProvider.get(), this.sharedPrefsProvider.get(), this.cacheCleanerProvider.get());
    }
}
