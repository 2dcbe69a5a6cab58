/*
 * Resolves a PlayerRepository and a CoroutineScope and passes them to
 * PlayerModule2.createEpgTracker, returning the EpgTracker through
 * Preconditions2.checkProvidesResult. The static providePlaybackTracker makes the module call, and
 * get() only resolves the two providers first.
 */
package app.player.di;

import app.player.api.PlayerRepository;
import app.playback.EpgTracker;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies a PlaybackTracker through PlayerModule2.createEpgTracker. It uses the same
 * PlayerRepository and CoroutineScope inputs that PlaybackSessionFactory takes.
 */
public final class PlaybackTrackerFactory implements InjectionProvider<EpgTracker> {
    private final PlayerModule2 module;
    private final InjectionProvider<PlayerRepository> playerTransactionProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;

    private PlaybackTrackerFactory(PlayerModule2 module, InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider) {
        this.module = module;
        this.playerTransactionProvider = playerTransactionProvider;
        this.scopeProvider = scopeProvider;
    }

    public static PlaybackTrackerFactory createPlaybackTracker(PlayerModule2 module, InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider) {
        return new PlaybackTrackerFactory(module, playerTransactionProvider, scopeProvider);
    }

    /**
     * Returns an EpgTracker. createEpgTracker receives the repository before the scope, matching
     * the parameter order here.
     */
    public static EpgTracker providePlaybackTracker(PlayerModule2 module, PlayerRepository playerTransaction, CoroutineScope scope) {
        return Preconditions2.checkProvidesResult(module.createEpgTracker(playerTransaction, scope));
    }

    @Override
    public EpgTracker get() {
        // No tracker is cached here; each call creates one through the module from inputs read
        // afresh.
        return providePlaybackTracker(module, playerTransactionProvider.get(), scopeProvider.get());
    }
}
