package app.player.di;

import app.player.api.PlayerRepository;
import tracking.PlaybackTracker;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Supplies a PlaybackTracker through PlayerModule2.createPlayerController. It uses the same
 * PlayerRepository and G6.N_2 inputs that PlaybackSessionFactory takes.
 */
public final class PlaybackTrackerFactory implements InjectionProvider<PlaybackTracker> {
    private final PlayerModule2 module;
    private final InjectionProvider<PlayerRepository> playerTransactionProvider;
    private final InjectionProvider<G6.N_2> scopeProvider;

    private PlaybackTrackerFactory(PlayerModule2 module, InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<G6.N_2> scopeProvider) {
        this.module = module;
        this.playerTransactionProvider = playerTransactionProvider;
        this.scopeProvider = scopeProvider;
    }

    public static PlaybackTrackerFactory createPlaybackTracker(PlayerModule2 module, InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<G6.N_2> scopeProvider) {
        return new PlaybackTrackerFactory(module, playerTransactionProvider, scopeProvider);
    }

    public static PlaybackTracker providePlaybackTracker(PlayerModule2 module, PlayerRepository playerTransaction, G6.N_2 scope) {
        return Preconditions2.checkProvidesResult(module.createPlayerController(playerTransaction, scope));
    }

    @Override
    public PlaybackTracker get() {
        // Both providers are asked on every call, and nothing here holds on to the tracker.
        return providePlaybackTracker(module, playerTransactionProvider.get(), scopeProvider.get());
    }
}
