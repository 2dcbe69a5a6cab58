/*
 * Produces an EpgScheduleLoader by passing a TvApiService, a BouquetRepository, an
 * AssetLabelDecorator, a CoroutineScope and a TranslationsFlow to
 * ServiceFactory.createBouquetSync. create records the module and the five providers. get resolves
 * them and calls the static provide, which returns the module's result through
 * Preconditions2.checkProvidesResult. A BouquetRepository is resolved on every get, so a provider
 * that builds a new one per call gives each loader its own repository.
 */
package app.channel.bouquet;

import kotlinx.coroutines.CoroutineScope;

import app.di.factories.AssetLabelDecorator;

import app.devices.repository.TvApiService;

import app.translations.TranslationsFlow;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds an EpgScheduleLoader through ServiceFactory.createBouquetSync. It depends on a
 * BouquetRepository, which BouquetRepositoryFactory can supply.
 */
public final class EpgScheduleLoaderFactory implements InjectionProvider {
    /**
     * Used directly on every call rather than resolved through a provider.
     */
    private final ServiceFactory module;
    private final InjectionProvider<TvApiService> tvapiTransactionProvider;
    /**
     * Supplies the BouquetRepository, the second argument to createBouquetSync.
     */
    private final InjectionProvider<BouquetRepository> bouquetControllerProvider;
    /**
     * Named for a data mapper, but it supplies the AssetLabelDecorator.
     */
    private final InjectionProvider<AssetLabelDecorator> dataMapperProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    /**
     * Supplies the TranslationsFlow, which is passed last.
     */
    private final InjectionProvider<TranslationsFlow> newTranslationsEventProvider;

    private EpgScheduleLoaderFactory(ServiceFactory module, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<BouquetRepository> bouquetControllerProvider, InjectionProvider<AssetLabelDecorator> dataMapperProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<TranslationsFlow> newTranslationsEventProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.bouquetControllerProvider = bouquetControllerProvider;
        this.dataMapperProvider = dataMapperProvider;
        this.scopeProvider = scopeProvider;
        this.newTranslationsEventProvider = newTranslationsEventProvider;
    }

    /**
     * Only stores its arguments; no provider is called until get.
     */
    public static EpgScheduleLoaderFactory create(ServiceFactory serviceFactory, InjectionProvider<TvApiService> tvapiTransactionProvider, InjectionProvider<BouquetRepository> bouquetControllerProvider, InjectionProvider<AssetLabelDecorator> dataMapperProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<TranslationsFlow> newTranslationsEventProvider) {
        return new EpgScheduleLoaderFactory(serviceFactory, tvapiTransactionProvider, bouquetControllerProvider, dataMapperProvider, scopeProvider, newTranslationsEventProvider);
    }

    /**
     * Static, so callers can use it with dependencies they have already resolved. The argument
     * order mirrors createBouquetSync exactly.
     */
    public static EpgScheduleLoader provide(ServiceFactory serviceFactory, TvApiService tvApiService, BouquetRepository bouquetRepository, AssetLabelDecorator assetLabelDecorator, CoroutineScope coroutineScope, TranslationsFlow translationsFlow) {
        // Exceptions from createBouquetSync pass unchanged to the caller of provide or get.
        return Preconditions2.checkProvidesResult(serviceFactory.createBouquetSync(tvApiService, bouquetRepository, assetLabelDecorator, coroutineScope, translationsFlow));
    }

    /**
     * The five provider calls run left to right in field order, and one that throws leaves the
     * rest unasked.
     */
    @Override
    public EpgScheduleLoader get() {
        // Every call re-queries all five providers and calls provide again. This class caches
        // nothing.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.bouquetControllerProvider.get(), this.dataMapperProvider.get(), this.scopeProvider.get(), this.newTranslationsEventProvider.get());
    }
}
