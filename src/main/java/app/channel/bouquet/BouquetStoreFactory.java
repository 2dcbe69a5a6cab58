package app.channel.bouquet;

import G6.N_2;

import app.di.factories.AssetLabelDecorator;

import app.devices.repository.TvApiService;

import app.translations.TranslationsFlow;

/**
 * Builds an EpgScheduleLoader through ServiceFactory.createBouquetSync. It depends on a
 * BouquetRepository, which TvapiStoreFactory can supply.
 */
public final class BouquetStoreFactory implements P5.f_2 {
    private final ServiceFactory module;
    private final P5.f_2<TvApiService> tvapiTransactionProvider;
    private final P5.f_2<BouquetRepository> bouquetControllerProvider;
    private final P5.f_2<AssetLabelDecorator> dataMapperProvider;
    private final P5.f_2<N_2> scopeProvider;
    private final P5.f_2<TranslationsFlow> newTranslationsEventProvider;

    private BouquetStoreFactory(ServiceFactory module, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<BouquetRepository> bouquetControllerProvider, P5.f_2<AssetLabelDecorator> dataMapperProvider, P5.f_2<N_2> scopeProvider, P5.f_2<TranslationsFlow> newTranslationsEventProvider) {
        this.module = module;
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.bouquetControllerProvider = bouquetControllerProvider;
        this.dataMapperProvider = dataMapperProvider;
        this.scopeProvider = scopeProvider;
        this.newTranslationsEventProvider = newTranslationsEventProvider;
    }

    public static BouquetStoreFactory create(ServiceFactory serviceFactory, P5.f_2<TvApiService> tvapiTransactionProvider, P5.f_2<BouquetRepository> bouquetControllerProvider, P5.f_2<AssetLabelDecorator> dataMapperProvider, P5.f_2<N_2> scopeProvider, P5.f_2<TranslationsFlow> newTranslationsEventProvider) {
        return new BouquetStoreFactory(serviceFactory, tvapiTransactionProvider, bouquetControllerProvider, dataMapperProvider, scopeProvider, newTranslationsEventProvider);
    }

    /**
     * Static, so callers can use it with dependencies they have already resolved. The argument
     * order mirrors createBouquetSync exactly.
     */
    public static EpgScheduleLoader provide(ServiceFactory serviceFactory, TvApiService tvApiService, BouquetRepository bouquetRepository, AssetLabelDecorator assetLabelDecorator, N_2 coroutineScope, TranslationsFlow translationsFlow) {
        return P5.e.e(serviceFactory.createBouquetSync(tvApiService, bouquetRepository, assetLabelDecorator, coroutineScope, translationsFlow));
    }

    @Override
    public EpgScheduleLoader get() {
        // Every call re-queries all five providers and calls provide again. This class caches
        // nothing.
        return provide(this.module, this.tvapiTransactionProvider.get(), this.bouquetControllerProvider.get(), this.dataMapperProvider.get(), this.scopeProvider.get(), this.newTranslationsEventProvider.get());
    }
}
