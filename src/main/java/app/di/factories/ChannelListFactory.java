/*
 * Builds an AssetLabelDecorator from a bouquet repository, an asset-label provider and a
 * time-label provider, each held as an InjectionProvider. create stores the three providers. Every
 * get call reads each of them once, left to right, and hands the values to newInstance, so each
 * call yields a new decorator.
 */
package app.di.factories;

import app.channel.bouquet.BouquetRepository;
import app.di.runtime.InjectionProvider;

public final class ChannelListFactory implements InjectionProvider {

    private final InjectionProvider<BouquetRepository> msqBouquetControllerProvider;

    private final InjectionProvider<AssetLabelsProvider> assetLabelsProvider;

    private final InjectionProvider<TimeLabelProvider> timeLabelProvider;

    /**
     * Private, so instances come only from create.
     */
    private ChannelListFactory(
            InjectionProvider<BouquetRepository> msqBouquetControllerProvider,
            InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
            InjectionProvider<TimeLabelProvider> timeLabelProvider) {
        this.msqBouquetControllerProvider = msqBouquetControllerProvider;
        this.assetLabelsProvider = assetLabelsProvider;
        this.timeLabelProvider = timeLabelProvider;
    }

    public static ChannelListFactory create(
            InjectionProvider<BouquetRepository> msqBouquetControllerProvider,
            InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
            InjectionProvider<TimeLabelProvider> timeLabelProvider) {
        return new ChannelListFactory(msqBouquetControllerProvider, assetLabelsProvider, timeLabelProvider);
    }

    /**
     * Builds directly from values the caller has already resolved, without the providers.
     */
    public static AssetLabelDecorator newInstance(BouquetRepository msqBouquetController, AssetLabelsProvider assetLabels, TimeLabelProvider timeLabel) {
        return new AssetLabelDecorator(msqBouquetController, assetLabels, timeLabel);
    }

    @Override
    public AssetLabelDecorator get() {
        // Arguments resolve left to right; if one provider throws, the later ones are never asked.
        return newInstance(msqBouquetControllerProvider.get(), assetLabelsProvider.get(), timeLabelProvider.get());
    }
}
