/*
 * Builds SessionFactory objects for dependency injection from five dependency providers. The
 * private constructor is reached only through create, which stores the providers. get then pulls
 * one value from each provider and hands them to newInstance, which calls the SessionFactory
 * constructor. newInstance can also be called on its own with dependencies already in hand. The
 * final provider fields are the only state, and nothing is cached, so every get call builds a new
 * SessionFactory.
 */
package app.playback2;

import app.channel.bouquet.BouquetRepository;
import app.config.AppPreferences;
import kotlinx.coroutines.CoroutineScope;
import app.di.runtime.InjectionProvider;
import app.ui.common.StatsAdapter;
import playerstats.PlayerStatsReporter;

public final class PlayerStatsFactory implements InjectionProvider<SessionFactory> {
    private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    private final InjectionProvider<BouquetRepository> msqBouquetControllerProvider;
    private final InjectionProvider<StatsAdapter> debugViewAdapterProvider;

    private PlayerStatsFactory(
            InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<CoroutineScope> scopeProvider,
            InjectionProvider<BouquetRepository> msqBouquetControllerProvider,
            InjectionProvider<StatsAdapter> debugViewAdapterProvider
    ) {
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.scopeProvider = scopeProvider;
        this.msqBouquetControllerProvider = msqBouquetControllerProvider;
        this.debugViewAdapterProvider = debugViewAdapterProvider;
    }

    @Override
    public SessionFactory get() {
        // Providers are queried in field order on every call. Whether they return shared or new
        // dependencies is up to each provider, but the SessionFactory itself is always new.
        return newInstance(playerStatsRepositoryProvider.get(), sharedPrefsProvider.get(), scopeProvider.get(), msqBouquetControllerProvider.get(), debugViewAdapterProvider.get());
    }

    public static PlayerStatsFactory create(
            InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<CoroutineScope> scopeProvider,
            InjectionProvider<BouquetRepository> msqBouquetControllerProvider,
            InjectionProvider<StatsAdapter> debugViewAdapterProvider
    ) {
        return new PlayerStatsFactory(
                playerStatsRepositoryProvider,
                sharedPrefsProvider,
                scopeProvider,
                msqBouquetControllerProvider,
                debugViewAdapterProvider
        );
    }

    public static SessionFactory newInstance(
            PlayerStatsReporter playerStatsRepository,
            AppPreferences sharedPrefs,
            CoroutineScope scope,
            BouquetRepository msqBouquetController,
            StatsAdapter debugViewAdapter) {
        // The argument order must match the SessionFactory constructor, and both get and direct
        // callers go through this single construction point.
        return new SessionFactory(
                playerStatsRepository,
                sharedPrefs,
                scope,
                msqBouquetController,
                debugViewAdapter
        );
    }
}
