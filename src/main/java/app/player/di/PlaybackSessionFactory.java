/*
 * Builds a PlaybackChannelObserver by resolving a PlayerRepository, a CoroutineScope and a
 * DelegatingBooleanFlow and handing them, in that order, to
 * PlayerModule2.createPlaybackChannelObserver. createPlaybackSession only stores the three
 * providers. get() reads them on each call and calls the static providePlaybackSession, which
 * returns the module result through Preconditions2.checkProvidesResult. PlaybackTrackerFactory
 * takes the same repository and scope provider types, and PlayerApiFactory is the factory whose
 * provided type is PlayerRepository.
 */
package app.player.di;

import app.cache.DelegatingBooleanFlow;
import app.player.api.PlayerRepository;
import app.playback.PlaybackChannelObserver;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import kotlinx.coroutines.CoroutineScope;

/**
 * Supplies a PlaybackChannelObserver from PlayerModule2.createPlaybackChannelObserver. It needs a
 * PlayerRepository, a CoroutineScope scope and a DelegatingBooleanFlow named isProcessResumed.
 */
public final class PlaybackSessionFactory implements InjectionProvider<PlaybackChannelObserver> {
    private final PlayerModule2 module;
    /**
     * Named playerTransaction, this field provides a PlayerRepository, the type that
     * PlayerApiFactory produces.
     */
    private final InjectionProvider<PlayerRepository> playerTransactionProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    private final InjectionProvider<DelegatingBooleanFlow> isProcessResumedProvider;

    private PlaybackSessionFactory(PlayerModule2 module, InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<DelegatingBooleanFlow> isProcessResumedProvider) {
        this.module = module;
        this.playerTransactionProvider = playerTransactionProvider;
        this.scopeProvider = scopeProvider;
        this.isProcessResumedProvider = isProcessResumedProvider;
    }

    public static PlaybackSessionFactory createPlaybackSession(PlayerModule2 module, InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<DelegatingBooleanFlow> isProcessResumedProvider) {
        return new PlaybackSessionFactory(module, playerTransactionProvider, scopeProvider, isProcessResumedProvider);
    }

    public static PlaybackChannelObserver providePlaybackSession(PlayerModule2 module, PlayerRepository playerTransaction, CoroutineScope scope, DelegatingBooleanFlow isProcessResumed) {
        return Preconditions2.checkProvidesResult(module.createPlaybackChannelObserver(playerTransaction, scope, isProcessResumed));
    }

    @Override
    public PlaybackChannelObserver get() {
        // The providers are read on every call, so the observer is created again each time get()
        // is invoked.
        return providePlaybackSession(module, playerTransactionProvider.get(), scopeProvider.get(), isProcessResumedProvider.get());
    }
}
