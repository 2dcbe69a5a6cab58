/*
 * Supplies DetailsRowsRepository instances for injection. create stores five providers, and each
 * get() asks every provider for one value. It passes those values, in the constructor's parameter
 * order, to provideItemMapper, which calls the constructor. Every get() therefore returns a
 * separate repository, while whether the five inputs are shared depends on the scope of their
 * providers.
 */
package app.mapping;

import app.devices.repository.TvApiService;

import app.di.factories.AssetLabelDecorator;

import app.di.factories.AssetLabelsProvider;

import app.di.factories.TimeLabelProvider;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

/**
 * Builds DetailsRowsRepository directly with its constructor rather than through a module. Unlike
 * the Zenvoto factories, the result is therefore not passed through checkProvidesResult.
 */
public final class ItemMapperFactory implements InjectionProvider {
    /**
     * The five provider fields are final and set once. get() reads them in declaration order,
     * which matches the DetailsRowsRepository argument order.
     */
    private final InjectionProvider<TvApiService> transactionProvider;

    private final InjectionProvider<AssetLabelsProvider> assetLabelsProvider;

    private final InjectionProvider<AssetLabelDecorator> dataMapperProvider;

    private final InjectionProvider<TimeLabelProvider> timeLabelProvider;

    private final InjectionProvider<Translator> translatorProvider;

    /**
     * Private, so outside code obtains instances only through create.
     */
    private ItemMapperFactory(InjectionProvider<TvApiService> transactionProvider,
        InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
        InjectionProvider<AssetLabelDecorator> dataMapperProvider,
        InjectionProvider<TimeLabelProvider> timeLabelProvider,
        InjectionProvider<Translator> translatorProvider) {
        this.transactionProvider = transactionProvider;
        this.assetLabelsProvider = assetLabelsProvider;
        this.dataMapperProvider = dataMapperProvider;
        this.timeLabelProvider = timeLabelProvider;
        this.translatorProvider = translatorProvider;

    }

    public static ItemMapperFactory create(InjectionProvider<TvApiService> transactionProvider,
        InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
        InjectionProvider<AssetLabelDecorator> dataMapperProvider,
        InjectionProvider<TimeLabelProvider> timeLabelProvider,
        InjectionProvider<Translator> translatorProvider) {
        return new ItemMapperFactory(transactionProvider, assetLabelsProvider, dataMapperProvider,
            timeLabelProvider, translatorProvider);
    }

    /**
     * Takes resolved objects instead of providers, so code that already holds the five
     * dependencies can build a repository directly. get() also goes through it, so both paths
     * share one construction call.
     */
    public static DetailsRowsRepository provideItemMapper(TvApiService transaction,
        AssetLabelsProvider assetLabels, AssetLabelDecorator dataMapper,
        TimeLabelProvider timeLabel, Translator translator) {
        return new DetailsRowsRepository(transaction, assetLabels, dataMapper, timeLabel,
            translator);
    }

    @Override
    public DetailsRowsRepository get() {
        return provideItemMapper(transactionProvider.get(), assetLabelsProvider.get(),
            dataMapperProvider.get(), timeLabelProvider.get(), translatorProvider.get());
    }
}
