/*
 * Builds an NpvrManager from seven dependencies: a Translator, a PermissionChecker, a
 * PlayerStatsReporter, an IntentEmitter, a TvApiService, a FeatureConfig and an AssetDataLoader.
 * Each is held behind an InjectionProvider. get() resolves them in constructor order and hands
 * them to providePresenter, which calls the NpvrManager constructor. The factory keeps no built
 * instance, so every get() returns a new NpvrManager, and because the constructor is private,
 * create is the way to obtain a factory.
 */
package app.vellaro;

import app.cache.AssetDataLoader;
import app.config.IntentEmitter;
import app.config2.FeatureConfig;
import app.devices.repository.TvApiService;
import app.di.runtime.InjectionProvider;
import app.di2.PermissionChecker;
import app.di2.Translator;
import playerstats.PlayerStatsReporter;

public final class PresenterFactory implements InjectionProvider<NpvrManager> {
    private final InjectionProvider<Translator> translatorProvider;

    private final InjectionProvider<PermissionChecker> permissionManagerProvider;

    private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

    /**
     * Supplies the IntentEmitter passed as NpvrManager's fourth argument.
     */
    private final InjectionProvider<IntentEmitter> broadcastIntentMapProvider;

    /**
     * Supplies the TvApiService passed as NpvrManager's fifth argument.
     */
    private final InjectionProvider<TvApiService> transactionProvider;

    /**
     * Supplies a FeatureConfig, the same type that FlavorConstantsProvider produces.
     */
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private final InjectionProvider<AssetDataLoader> assetDataCollectorProvider;

    /**
     * Stores the providers only, so resolution waits until get().
     */
    private PresenterFactory(InjectionProvider<Translator> translatorProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<IntentEmitter> broadcastIntentMapProvider, InjectionProvider<TvApiService> transactionProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<AssetDataLoader> assetDataCollectorProvider) {
        this.translatorProvider = translatorProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
        this.broadcastIntentMapProvider = broadcastIntentMapProvider;
        this.transactionProvider = transactionProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.assetDataCollectorProvider = assetDataCollectorProvider;
    }

    public static PresenterFactory create(InjectionProvider<Translator> translatorProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<IntentEmitter> broadcastIntentMapProvider, InjectionProvider<TvApiService> transactionProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<AssetDataLoader> assetDataCollectorProvider) {
        return new PresenterFactory(translatorProvider, permissionManagerProvider, playerStatsRepositoryProvider, broadcastIntentMapProvider, transactionProvider, flavorConstantsProvider, assetDataCollectorProvider);
    }

    /**
     * Static entry point for callers that already hold resolved values. Parameter order mirrors
     * the NpvrManager constructor.
     */
    public static NpvrManager providePresenter(Translator translator, PermissionChecker permissionChecker, PlayerStatsReporter playerStatsReporter, IntentEmitter intentEmitter, TvApiService tvApiService, FeatureConfig constants, AssetDataLoader assetDataLoader) {
        return new NpvrManager(translator, permissionChecker, playerStatsReporter, intentEmitter, tvApiService, constants, assetDataLoader);
    }

    @Override
    public NpvrManager get() {
        // Arguments are evaluated left to right, so the translator is resolved first and the asset
        // loader last.
        return providePresenter(this.translatorProvider.get(), this.permissionManagerProvider.get(), this.playerStatsRepositoryProvider.get(), this.broadcastIntentMapProvider.get(), this.transactionProvider.get(), this.flavorConstantsProvider.get(), this.assetDataCollectorProvider.get());
    }
}
