/*
 * Produces a BouquetRepository by passing five provider-supplied dependencies to
 * ServiceFactory.createBouquetController. create only records the module and the providers. get
 * resolves the providers and delegates to the static provide, which makes the module call and
 * returns its result through Preconditions2.checkProvidesResult. The same ServiceFactory object is
 * used on every call, while the other five values are fetched again from their providers each
 * time.
 */
package app.channel.bouquet;

import kotlinx.coroutines.CoroutineDispatcher;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.cacheregistry.CacheInvalidator;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a BouquetRepository through ServiceFactory.createBouquetController from five
 * dependencies. Each dependency comes from its own provider.
 */
public final class BouquetRepositoryFactory implements InjectionProvider {
    /**
     * Held directly rather than behind a provider, so get always calls createBouquetController on
     * this one module.
     */
    private final ServiceFactory module;
    private final InjectionProvider<TvApiService> tvapiTransactionProvider;
    /**
     * Supplies the EntitlementsRepository, the second argument to createBouquetController.
     */
    private final InjectionProvider<EntitlementsRepository> entitlementsControllerProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<CoroutineDispatcher> dispatcherProvider;
    /**
     * Supplies the CacheInvalidator, which is passed last.
     */
    private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;

    private BouquetRepositoryFactory(ServiceFactory module, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<EntitlementsRepository> entitlementsControllerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.entitlementsControllerProvider = entitlementsControllerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    /**
     * Parameters follow the constructor's order. It stores the arguments only and calls none of
     * the providers.
     */
    public static BouquetRepositoryFactory create(ServiceFactory serviceFactory, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<EntitlementsRepository> entitlementsControllerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider) {
        return new BouquetRepositoryFactory(serviceFactory, tvapiTransactionProvider, entitlementsControllerProvider, sharedPrefsProvider, dispatcherProvider, cacheCleanerProvider);
    }

    /**
     * Static, so callers holding already-resolved dependencies can build the repository without a
     * factory instance. The argument order must match createBouquetController.
     */
    public static BouquetRepository provide(ServiceFactory serviceFactory, TvApiService tvApiService, EntitlementsRepository entitlementsRepository, AppPreferences appPreferences, CoroutineDispatcher coroutineDispatcher, CacheInvalidator cacheInvalidator) {
        // Any exception thrown by createBouquetController passes unchanged to the caller of
        // provide or get.
        return Preconditions2.checkProvidesResult(serviceFactory.createBouquetController(tvApiService, entitlementsRepository, appPreferences, coroutineDispatcher, cacheInvalidator));
    }

    /**
     * The providers are asked left to right, in field order, before provide runs, so one that
     * throws leaves the later ones unasked.
     */
    @Override
    public BouquetRepository get() {
        // Each call fetches all five providers again and runs provide again. This class keeps no
        // reference to the result.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.entitlementsControllerProvider.get(), this.sharedPrefsProvider.get(), this.dispatcherProvider.get(), this.cacheCleanerProvider.get());
    }
}
