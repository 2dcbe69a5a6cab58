package app.player.di;

import app.cache.DelegatingBooleanFlow;
import app.player.api.PlayerRepository;
import app.playback.PlaybackChannelObserver;

/**
 * Supplies a PlaybackChannelObserver from PlayerModule2.createPlaybackController. It needs a
 * PlayerRepository, a G6.N_2 scope and a DelegatingBooleanFlow named isProcessResumed.
 */
public final class PlaybackSessionFactory implements P5.f_2<PlaybackChannelObserver> {
    private final PlayerModule2 module;
    private final P5.f_2<PlayerRepository> playerTransactionProvider;
    private final P5.f_2<G6.N_2> scopeProvider;
    private final P5.f_2<DelegatingBooleanFlow> isProcessResumedProvider;

    private PlaybackSessionFactory(PlayerModule2 module, P5.f_2<PlayerRepository> playerTransactionProvider, P5.f_2<G6.N_2> scopeProvider, P5.f_2<DelegatingBooleanFlow> isProcessResumedProvider) {
        this.module = module;
        this.playerTransactionProvider = playerTransactionProvider;
        this.scopeProvider = scopeProvider;
        this.isProcessResumedProvider = isProcessResumedProvider;
    }

    public static PlaybackSessionFactory createPlaybackSession(PlayerModule2 module, P5.f_2<PlayerRepository> playerTransactionProvider, P5.f_2<G6.N_2> scopeProvider, P5.f_2<DelegatingBooleanFlow> isProcessResumedProvider) {
        return new PlaybackSessionFactory(module, playerTransactionProvider, scopeProvider, isProcessResumedProvider);
    }

    /**
     * The first two inputs match PlaybackTrackerFactory, in the same order; this factory also
     * needs the isProcessResumed flow.
     */
    public static PlaybackChannelObserver providePlaybackSession(PlayerModule2 module, PlayerRepository playerTransaction, G6.N_2 scope, DelegatingBooleanFlow isProcessResumed) {
        return P5.e.e(module.createPlaybackController(playerTransaction, scope, isProcessResumed));
    }

    @Override
    public PlaybackChannelObserver get() {
        // All three providers are looked up again on each call, so nothing here is cached.
        return providePlaybackSession(module, playerTransactionProvider.get(), scopeProvider.get(), isProcessResumedProvider.get());
    }
}
