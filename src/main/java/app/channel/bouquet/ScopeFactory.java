package app.channel.bouquet;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.cacheregistry.CacheInvalidator;

/**
 * Builds a RecordingsCache through ServiceFactory.createTransactionHandler from an API service, an
 * invalidator and preferences.
 */
public final class ScopeFactory implements P5.f_2 {
    private final ServiceFactory module;
    private final P5.f_2<TvApiService> tvapiTransactionProvider;
    private final P5.f_2<CacheInvalidator> cacheCleanerProvider;
    private final P5.f_2<AppPreferences> sharedPrefsProvider;

    private ScopeFactory(ServiceFactory module, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider, P5.f_2<AppPreferences> sharedPrefsProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static ScopeFactory create(ServiceFactory serviceFactory, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider, P5.f_2<AppPreferences> sharedPrefsProvider) {
        return new ScopeFactory(serviceFactory, tvapiTransactionProvider, cacheCleanerProvider, sharedPrefsProvider);
    }

    /**
     * Static, so it needs no factory instance. Note the order: invalidator before preferences,
     * unlike StopMarkerFactory.
     */
    public static RecordingsCache provide(ServiceFactory serviceFactory, TvApiService tvApiService, CacheInvalidator cacheInvalidator, AppPreferences appPreferences) {
        return P5.e.e(serviceFactory.createTransactionHandler(tvApiService, cacheInvalidator, appPreferences));
    }

    @Override
    public RecordingsCache get() {
        // Fetches all three providers again on every call. This class caches nothing.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.cacheCleanerProvider.get(), this.sharedPrefsProvider.get());
    }
}
