package app.playback2;

import app.channel.bouquet.BouquetRepository;
import app.config.AppPreferences;
import G6.N_2;
import P5.f_2;
import app.ui.common.StatsAdapter;
import playerstats.PlayerStatsReporter;

/**
 * The product here is a SessionFactory, built from five dependencies.
 */
public final class PlayerStatsFactory implements f_2<SessionFactory> {
    private final f_2<PlayerStatsReporter> playerStatsRepositoryProvider;
    private final f_2<AppPreferences> sharedPrefsProvider;
    private final f_2<N_2> scopeProvider;
    private final f_2<BouquetRepository> msqBouquetControllerProvider;
    private final f_2<StatsAdapter> debugViewAdapterProvider;

    /**
     * Holds providers rather than their values, so nothing is resolved until get runs.
     */
    private PlayerStatsFactory(
            f_2<PlayerStatsReporter> playerStatsRepositoryProvider,
            f_2<AppPreferences> sharedPrefsProvider,
            f_2<N_2> scopeProvider,
            f_2<BouquetRepository> msqBouquetControllerProvider,
            f_2<StatsAdapter> debugViewAdapterProvider
    ) {
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.scopeProvider = scopeProvider;
        this.msqBouquetControllerProvider = msqBouquetControllerProvider;
        this.debugViewAdapterProvider = debugViewAdapterProvider;
    }

    /**
     * Resolves all five providers on each call, left to right, and passes the results
     * positionally, so every call gives a new SessionFactory.
     */
    @Override
    public SessionFactory get() {
        return newInstance(playerStatsRepositoryProvider.get(), sharedPrefsProvider.get(), scopeProvider.get(), msqBouquetControllerProvider.get(), debugViewAdapterProvider.get());
    }

    /**
     * Sole public way to build this factory.
     */
    public static PlayerStatsFactory create(
            f_2<PlayerStatsReporter> playerStatsRepositoryProvider,
            f_2<AppPreferences> sharedPrefsProvider,
            f_2<N_2> scopeProvider,
            f_2<BouquetRepository> msqBouquetControllerProvider,
            f_2<StatsAdapter> debugViewAdapterProvider
    ) {
        return new PlayerStatsFactory(
                playerStatsRepositoryProvider,
                sharedPrefsProvider,
                scopeProvider,
                msqBouquetControllerProvider,
                debugViewAdapterProvider
        );
    }

    /**
     * Parameter order mirrors the SessionFactory constructor: reporter, preferences, scope,
     * bouquet repository, stats adapter.
     */
    public static SessionFactory newInstance(
            PlayerStatsReporter playerStatsRepository,
            AppPreferences sharedPrefs,
            N_2 scope,
            BouquetRepository msqBouquetController,
            StatsAdapter debugViewAdapter) {
        return new SessionFactory(
                playerStatsRepository,
                sharedPrefs,
                scope,
                msqBouquetController,
                debugViewAdapter
        );
    }
}
