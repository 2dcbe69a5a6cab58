/*
 * Supplies an EntitlementsRepository by pulling six dependencies from their injection providers
 * and handing them, with a ServiceFactory module, to ServiceFactory.createEntitlementsController.
 * create stores the module and the providers. get resolves every provider at call time and
 * delegates to the static provide, which passes the controller's result through
 * Preconditions2.checkProvidesResult. The class caches nothing, so every get call runs the module
 * method again.
 */
package app.channel.bouquet;

import kotlinx.coroutines.CoroutineScope;

import app.config.AppPreferences;

import app.cacheregistry.CacheInvalidator;

import app.config.IntentEmitter;

import app.devices.repository.TvApiService;

import app.di2.ServiceLocator;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds an EntitlementsRepository through ServiceFactory.createEntitlementsController.
 * BouquetRepositoryFactory and ProfileNotifierFactory both take an EntitlementsRepository provider.
 */
public final class DataStoreFactory implements InjectionProvider {
    /**
     * The module whose createEntitlementsController builds the result; it is kept unchanged and
     * always passed first to provide.
     */
    private final ServiceFactory module;
    private final InjectionProvider<TvApiService> tvapiTransactionProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;
    private final InjectionProvider<ServiceLocator> dataProvider;
    private final InjectionProvider<IntentEmitter> broadcastIntentMapProvider;

    /**
     * Private, so create is the only way to build one; the seven arguments are stored as given,
     * with no checks in this class.
     */
    private DataStoreFactory(ServiceFactory module, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider, InjectionProvider<ServiceLocator> dataProvider, InjectionProvider<IntentEmitter> broadcastIntentMapProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.scopeProvider = scopeProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.dataProvider = dataProvider;
        this.broadcastIntentMapProvider = broadcastIntentMapProvider;
    }

    public static DataStoreFactory create(ServiceFactory serviceFactory, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider, InjectionProvider<ServiceLocator> dataProvider, InjectionProvider<IntentEmitter> broadcastIntentMapProvider) {
        return new DataStoreFactory(serviceFactory, tvapiTransactionProvider, scopeProvider, sharedPrefsProvider, cacheCleanerProvider, dataProvider, broadcastIntentMapProvider);
    }

    /**
     * Can be called without a factory instance. The arguments reach createEntitlementsController
     * in exactly this order, and the value returned is the one Preconditions2.checkProvidesResult
     * gives back for the controller's result.
     */
    public static EntitlementsRepository provide(ServiceFactory serviceFactory, TvApiService tvApiService, CoroutineScope coroutineScope, AppPreferences appPreferences, CacheInvalidator cacheInvalidator, ServiceLocator serviceLocator, IntentEmitter intentEmitter) {
        return Preconditions2.checkProvidesResult(serviceFactory.createEntitlementsController(tvApiService, coroutineScope, appPreferences, cacheInvalidator, serviceLocator, intentEmitter));
    }

    @Override
    public EntitlementsRepository get() {
        // Java evaluates arguments left to right, so the providers are queried in field order:
        // service, scope, preferences, invalidator, locator, emitter. If a provider throws, the
        // later providers and the module are never called.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.scopeProvider.get(), this.sharedPrefsProvider.get(), this.cacheCleanerProvider.get(), this.dataProvider.get(), this.broadcastIntentMapProvider.get());
    }
}
