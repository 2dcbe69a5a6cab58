/*
 * Supplies a StopMarkerRepository. The factory keeps a ServiceFactory module and providers for a
 * StopMarkerApi, AppPreferences and a CacheInvalidator. Each get call resolves the three, then
 * calls the static provide, which builds the repository with
 * ServiceFactory.createStopMarkerHandler and passes it through Preconditions2.checkProvidesResult.
 */
package app.channel.bouquet;

import app.config.AppPreferences;

import app.devices.repository.StopMarkerApi;

import app.cacheregistry.CacheInvalidator;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class StopMarkerFactory implements InjectionProvider {
    private final ServiceFactory module;
    /**
     * Supplies a StopMarkerApi, not the TvApiService that the other two factories here take.
     */
    private final InjectionProvider<StopMarkerApi> tvapiStopMarkerTransactionProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;

    /**
     * Private, so create is the only entry point; it stores its four arguments unchanged.
     */
    private StopMarkerFactory(ServiceFactory module, InjectionProvider<StopMarkerApi> tvapiStopMarkerTransactionProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider) {
        this.module = module;
        this.tvapiStopMarkerTransactionProvider = tvapiStopMarkerTransactionProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
    }

    public static StopMarkerFactory create(ServiceFactory serviceFactory, InjectionProvider<StopMarkerApi> tvapiStopMarkerTransactionProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider) {
        return new StopMarkerFactory(serviceFactory, tvapiStopMarkerTransactionProvider, sharedPrefsProvider, cacheCleanerProvider);
    }

    /**
     * Static, so it can be called without a factory instance. The argument order is api,
     * preferences, invalidator, unlike RecordingsCacheFactory and RemindersCacheFactory.
     */
    public static StopMarkerRepository provide(ServiceFactory serviceFactory, StopMarkerApi stopMarkerApi, AppPreferences appPreferences, CacheInvalidator cacheInvalidator) {
        return Preconditions2.checkProvidesResult(serviceFactory.createStopMarkerHandler(stopMarkerApi, appPreferences, cacheInvalidator));
    }

    @Override
    public StopMarkerRepository get() {
        // Providers are queried left to right in provide's argument order; a failure in one skips
        // the ones after it and the module call.
        return provide(this.module, this.tvapiStopMarkerTransactionProvider.get(), this.sharedPrefsProvider.get(), this.cacheCleanerProvider.get());
    }
}
