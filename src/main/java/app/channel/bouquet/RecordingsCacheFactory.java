/*
 * Produces a RecordingsCache by passing a TvApiService, a CacheInvalidator and AppPreferences to
 * ServiceFactory.createTransactionHandler. create records the module and the three providers. get
 * resolves them on each call and delegates to the static provide, which returns the result through
 * Preconditions2.checkProvidesResult.
 */
package app.channel.bouquet;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.cacheregistry.CacheInvalidator;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a RecordingsCache through ServiceFactory.createTransactionHandler from an API service, an
 * invalidator and preferences.
 */
public final class RecordingsCacheFactory implements InjectionProvider {
    /**
     * Held directly and reused on every get, unlike the three dependencies that come from
     * providers.
     */
    private final ServiceFactory module;
    private final InjectionProvider<TvApiService> tvapiTransactionProvider;
    /**
     * Supplies the CacheInvalidator, the second argument to createTransactionHandler.
     */
    private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private RecordingsCacheFactory(ServiceFactory module, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    /**
     * Stores its arguments only; no provider is called here.
     */
    public static RecordingsCacheFactory create(ServiceFactory serviceFactory, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new RecordingsCacheFactory(serviceFactory, tvapiTransactionProvider, cacheCleanerProvider, sharedPrefsProvider);
    }

    /**
     * Static, so it needs no factory instance. Note the order: invalidator before preferences,
     * unlike StopMarkerFactory.
     */
    public static RecordingsCache provide(ServiceFactory serviceFactory, TvApiService tvApiService, CacheInvalidator cacheInvalidator, AppPreferences appPreferences) {
        // Exceptions thrown by createTransactionHandler pass unchanged to the caller.
        return Preconditions2.checkProvidesResult(serviceFactory.createTransactionHandler(tvApiService, cacheInvalidator, appPreferences));
    }

    /**
     * Providers are asked in field order, and one that throws leaves the later ones unasked.
     */
    @Override
    public RecordingsCache get() {
        // Fetches all three providers again on every call. This class caches nothing.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.cacheCleanerProvider.get(), this.sharedPrefsProvider.get());
    }
}
