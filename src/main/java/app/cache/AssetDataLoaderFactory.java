/*
 * Builds AssetDataLoader objects from five providers. The of method stores them in a factory, and
 * get asks each provider for a value and forwards the five values to newInstance, which invokes
 * the loader constructor. Callers holding ready dependencies can skip the providers and call
 * newInstance directly. No instance is cached, so every get call yields a separate loader.
 */
package app.cache;

import app.channel.bouquet.BouquetRepository;

import app.channel.bouquet.StopMarkerRepository;

import app.devices.repository.TvApiService;

import app.di.runtime.InjectionProvider;

/**
 * Creates AssetDataLoader instances. The OwnersUseCase it needs is the type that
 * AssetOwnerRepositoryFactory produces.
 */
public final class AssetDataLoaderFactory implements InjectionProvider {

    private final InjectionProvider<TvApiService> tvapiTransactionProvider;

    /**
     * The loader receives this plain String as its second argument, and the binding behind this
     * provider decides which string is supplied.
     */
    private final InjectionProvider<String> episodeCollectionProvider;

    private final InjectionProvider<StopMarkerRepository> markersControllerProvider;

    private final InjectionProvider<OwnersUseCase> ownersUseCaseProvider;

    private final InjectionProvider<BouquetRepository> bouquetControllerProvider;

    /**
     * This constructor is private, so of is the only way to obtain a factory, and it keeps the
     * providers exactly as given.
     */
    private AssetDataLoaderFactory(
            InjectionProvider<TvApiService> tvapiTransactionProvider,
            InjectionProvider<String> episodeCollectionProvider,
            InjectionProvider<StopMarkerRepository> markersControllerProvider,
            InjectionProvider<OwnersUseCase> ownersUseCaseProvider,
            InjectionProvider<BouquetRepository> bouquetControllerProvider) {
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.episodeCollectionProvider = episodeCollectionProvider;
        this.markersControllerProvider = markersControllerProvider;
        this.ownersUseCaseProvider = ownersUseCaseProvider;
        this.bouquetControllerProvider = bouquetControllerProvider;
    }

    public static AssetDataLoaderFactory of(
            InjectionProvider<TvApiService> tvapiTransactionProvider,
            InjectionProvider<String> episodeCollectionProvider,
            InjectionProvider<StopMarkerRepository> markersControllerProvider,
            InjectionProvider<OwnersUseCase> ownersUseCaseProvider,
            InjectionProvider<BouquetRepository> bouquetControllerProvider) {
        return new AssetDataLoaderFactory(
                tvapiTransactionProvider,
                episodeCollectionProvider,
                markersControllerProvider,
                ownersUseCaseProvider,
                bouquetControllerProvider);
    }

    /**
     * The parameter order mirrors the AssetDataLoader constructor, and a change to that
     * constructor must be repeated here and in get.
     */
    public static AssetDataLoader newInstance(TvApiService tvapiTransaction, String episodeCollection,
                                               StopMarkerRepository markersController, OwnersUseCase ownersUseCase,
                                               BouquetRepository bouquetController) {
        return new AssetDataLoader(tvapiTransaction, episodeCollection, markersController, ownersUseCase,
                bouquetController);
    }

    @Override

    public AssetDataLoader get() {
        // The providers are read in field order, once each per call, so a provider that builds a
        // new object will produce a new dependency for every loader.
        return newInstance(
                tvapiTransactionProvider.get(),

                episodeCollectionProvider.get(),

                markersControllerProvider.get(),

                ownersUseCaseProvider.get(),

                bouquetControllerProvider.get()
        );
    }
}
