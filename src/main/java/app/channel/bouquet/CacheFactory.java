package app.channel.bouquet;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.cacheregistry.CacheInvalidator;

/**
 * Builds a RemindersCache through ServiceFactory.createCacheSync. Its dependencies match
 * ScopeFactory's, but the product differs.
 */
public final class CacheFactory implements P5.f_2 {
    private final ServiceFactory module;
    private final P5.f_2<TvApiService> tvapiTransactionProvider;
    private final P5.f_2<CacheInvalidator> cacheCleanerProvider;
    private final P5.f_2<AppPreferences> sharedPrefsProvider;

    private CacheFactory(ServiceFactory module, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider, P5.f_2<AppPreferences> sharedPrefsProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static CacheFactory create(ServiceFactory serviceFactory, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider, P5.f_2<AppPreferences> sharedPrefsProvider) {
        return new CacheFactory(serviceFactory, tvapiTransactionProvider, cacheCleanerProvider, sharedPrefsProvider);
    }

    /**
     * Static, so it needs no factory instance. The invalidator comes before the preferences,
     * matching createCacheSync.
     */
    public static RemindersCache provide(ServiceFactory serviceFactory, TvApiService tvApiService, CacheInvalidator cacheInvalidator, AppPreferences appPreferences) {
        return P5.e.e(serviceFactory.createCacheSync(tvApiService, cacheInvalidator, appPreferences));
    }

    @Override
    public RemindersCache get() {
        // Fetches all three providers again on every call. This class holds no result.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.cacheCleanerProvider.get(), this.sharedPrefsProvider.get());
    }
}
