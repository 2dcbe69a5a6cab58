package app.channel.bouquet;

import G6.J_2;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.cacheregistry.CacheInvalidator;

/**
 * Builds a BouquetRepository through ServiceFactory.createBouquetController from five
 * dependencies. Each dependency comes from its own provider.
 */
public final class TvapiStoreFactory implements P5.f_2 {
    private final ServiceFactory module;
    private final P5.f_2<TvApiService> tvapiTransactionProvider;
    private final P5.f_2<EntitlementsRepository> entitlementsControllerProvider;
    private final P5.f_2<AppPreferences> sharedPrefsProvider;
    private final P5.f_2<J_2> dispatcherProvider;
    private final P5.f_2<CacheInvalidator> cacheCleanerProvider;

    private TvapiStoreFactory(ServiceFactory module, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<EntitlementsRepository> entitlementsControllerProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<J_2> dispatcherProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.entitlementsControllerProvider = entitlementsControllerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    public static TvapiStoreFactory create(ServiceFactory serviceFactory, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<EntitlementsRepository> entitlementsControllerProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<J_2> dispatcherProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider) {
        return new TvapiStoreFactory(serviceFactory, tvapiTransactionProvider, entitlementsControllerProvider, sharedPrefsProvider, dispatcherProvider, cacheCleanerProvider);
    }

    /**
     * Static, so callers holding already-resolved dependencies can build the repository without a
     * factory instance. The argument order must match createBouquetController.
     */
    public static BouquetRepository provide(ServiceFactory serviceFactory, TvApiService tvApiService, EntitlementsRepository entitlementsRepository, AppPreferences appPreferences, J_2 coroutineDispatcher, CacheInvalidator cacheInvalidator) {
        return P5.e.e(serviceFactory.createBouquetController(tvApiService, entitlementsRepository, appPreferences, coroutineDispatcher, cacheInvalidator));
    }

    @Override
    public BouquetRepository get() {
        // Each call fetches all five providers again and runs provide again. This class keeps no
        // reference to the result.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.entitlementsControllerProvider.get(), this.sharedPrefsProvider.get(), this.dispatcherProvider.get(), this.cacheCleanerProvider.get());
    }
}
