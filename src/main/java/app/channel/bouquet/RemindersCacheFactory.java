/*
 * Supplies a RemindersCache by resolving a TvApiService, a CacheInvalidator and AppPreferences
 * from their providers and passing them, with the ServiceFactory module, to
 * ServiceFactory.createCacheSync. get delegates to the static provide on every call, and nothing
 * is cached in between.
 */
package app.channel.bouquet;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.cacheregistry.CacheInvalidator;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * The field order here (api, invalidator, preferences) is also the argument order of
 * createCacheSync, so the three providers line up one to one with its parameters.
 */
public final class RemindersCacheFactory implements InjectionProvider {
    private final ServiceFactory module;
    private final InjectionProvider<TvApiService> tvapiTransactionProvider;
    private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private RemindersCacheFactory(ServiceFactory module, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static RemindersCacheFactory create(ServiceFactory serviceFactory, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new RemindersCacheFactory(serviceFactory, tvapiTransactionProvider, cacheCleanerProvider, sharedPrefsProvider);
    }

    /**
     * Returns createCacheSync's result after it passes through Preconditions2.checkProvidesResult;
     * it can be called directly when the three dependencies are already at hand.
     */
    public static RemindersCache provide(ServiceFactory serviceFactory, TvApiService tvApiService, CacheInvalidator cacheInvalidator, AppPreferences appPreferences) {
        return Preconditions2.checkProvidesResult(serviceFactory.createCacheSync(tvApiService, cacheInvalidator, appPreferences));
    }

    @Override
    public RemindersCache get() {
        // Providers are queried left to right; if one throws, the ones after it and the module
        // call are skipped.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.cacheCleanerProvider.get(), this.sharedPrefsProvider.get());
    }
}
