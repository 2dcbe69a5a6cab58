/*
 * Supplies a StatsControllerProvider by resolving five dependencies and passing them to
 * StatsModule.statsControllerProvider, with the result routed through
 * Preconditions2.checkProvidesResult. create() stores the providers only; get() resolves them in
 * argument order each time it runs, so nothing is cached here. The reporter and scope are the
 * types StatsRepositoryProvider and CoroutineScopeFactory supply.
 */
package app.player.di;

import kotlinx.coroutines.CoroutineScope;
import app.channel.bouquet.BouquetRepository;
import app.ui.common.StatsAdapter;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import playerstats.PlayerStatsReporter;
import app.config.AppPreferences;

/**
 * Builds the StatsControllerProvider type that TrackSelectionProvider takes. Resolving it pulls in
 * a PlayerStatsReporter, preferences, an CoroutineScope, the bouquet repository and the debug adapter.
 */
public final class PlayerStatsControllerProvider implements InjectionProvider {
    /**
     * A StatsModule, the same module type CoroutineScopeFactory and StatsRepositoryProvider use,
     * not the PlayerModule most factories here take.
     */
    private final StatsModule module;
    /**
     * Field names follow the module's parameter names rather than the types: this provider yields
     * a PlayerStatsReporter, sharedPrefsProvider an AppPreferences, msqBouquetControllerProvider a
     * BouquetRepository and debugViewAdapterProvider a StatsAdapter.
     */
    private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    private final InjectionProvider<BouquetRepository> msqBouquetControllerProvider;
    private final InjectionProvider<StatsAdapter> debugViewAdapterProvider;

    private PlayerStatsControllerProvider(StatsModule module, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<BouquetRepository> msqBouquetControllerProvider, InjectionProvider<StatsAdapter> debugViewAdapterProvider) {
        this.module = module;
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.scopeProvider = scopeProvider;
        this.msqBouquetControllerProvider = msqBouquetControllerProvider;
        this.debugViewAdapterProvider = debugViewAdapterProvider;
    }

    public static PlayerStatsControllerProvider create(StatsModule module, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<BouquetRepository> msqBouquetControllerProvider, InjectionProvider<StatsAdapter> debugViewAdapterProvider) {
        return new PlayerStatsControllerProvider(module, playerStatsRepositoryProvider, sharedPrefsProvider, scopeProvider, msqBouquetControllerProvider, debugViewAdapterProvider);
    }

    /**
     * The five arguments mirror statsControllerProvider's parameters in order: reporter,
     * preferences, scope, bouquet repository, adapter.
     */
    public static StatsControllerProvider provideStatsController(StatsModule module, PlayerStatsReporter playerStatsRepository, AppPreferences sharedPrefs, CoroutineScope scope, BouquetRepository msqBouquetController, StatsAdapter debugViewAdapter) {
        return Preconditions2.checkProvidesResult(module.statsControllerProvider(playerStatsRepository, sharedPrefs, scope, msqBouquetController, debugViewAdapter));
    }

    @Override
    public StatsControllerProvider get() {
        // Resolves all five providers left to right before calling the module; an exception from
        // any one stops the build.
        return provideStatsController(module, playerStatsRepositoryProvider.get(), sharedPrefsProvider.get(), scopeProvider.get(), msqBouquetControllerProvider.get(), debugViewAdapterProvider.get());
    }
}
