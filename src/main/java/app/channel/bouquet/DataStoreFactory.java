package app.channel.bouquet;

import G6.N_2;

import app.config.AppPreferences;

import app.cacheregistry.CacheInvalidator;

import app.config.IntentEmitter;

import app.devices.repository.TvApiService;

import app.di2.ServiceLocator;

/**
 * Builds an EntitlementsRepository through ServiceFactory.createEntitlementsController.
 * TvapiStoreFactory and SessionFactory both take an EntitlementsRepository provider.
 */
public final class DataStoreFactory implements P5.f_2 {
    private final ServiceFactory module;
    private final P5.f_2<TvApiService> tvapiTransactionProvider;
    private final P5.f_2<N_2> scopeProvider;
    private final P5.f_2<AppPreferences> sharedPrefsProvider;
    private final P5.f_2<CacheInvalidator> cacheCleanerProvider;
    private final P5.f_2<ServiceLocator> dataProvider;
    private final P5.f_2<IntentEmitter> broadcastIntentMapProvider;

    private DataStoreFactory(ServiceFactory module, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<N_2> scopeProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider, P5.f_2<ServiceLocator> dataProvider, P5.f_2<IntentEmitter> broadcastIntentMapProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.scopeProvider = scopeProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.dataProvider = dataProvider;
        this.broadcastIntentMapProvider = broadcastIntentMapProvider;
    }

    public static DataStoreFactory create(ServiceFactory serviceFactory, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<N_2> scopeProvider, P5.f_2<AppPreferences> sharedPrefsProvider, P5.f_2<CacheInvalidator> cacheCleanerProvider, P5.f_2<ServiceLocator> dataProvider, P5.f_2<IntentEmitter> broadcastIntentMapProvider) {
        return new DataStoreFactory(serviceFactory, tvapiTransactionProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider, dataProvider, broadcastIntentMapProvider);
    }

    /**
     * Static, so callers can pass already-resolved dependencies. The six arguments go to
     * createEntitlementsController in this same order.
     */
    public static EntitlementsRepository provide(ServiceFactory serviceFactory, TvApiService tvApiService, N_2 coroutineScope, AppPreferences appPreferences, CacheInvalidator cacheInvalidator, ServiceLocator serviceLocator, IntentEmitter intentEmitter) {
        return P5.e.e(serviceFactory.createEntitlementsController(tvApiService, coroutineScope, appPreferences, cacheInvalidator, serviceLocator, intentEmitter));
    }

    @Override
    public EntitlementsRepository get() {
        // Each call fetches all six providers anew and calls provide again. No instance is held
        // here.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.scopeProvider.get(), this.sharedPrefsProvider.get(), this.cacheCleanerProvider.get(), this.dataProvider.get(), this.broadcastIntentMapProvider.get());
    }
}
