/*
 * Supplies a PlayerStatsReporter made by StatsModule.playerStatsRepository from a StatsEventSender
 * and a CoroutineScope, resolving the sender before the scope on each get() and routing the result
 * through Preconditions2.checkProvidesResult. PlayerStatsControllerProvider takes a
 * PlayerStatsReporter provider as its first dependency.
 */
package app.player.di;

import kotlinx.coroutines.CoroutineScope;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import playerstats.PlayerStatsReporter;
import app.devices.repository.StatsEventSender;

/**
 * Uses StatsModule, not PlayerModule. Whether this reporter and PlayerStatsControllerProvider
 * share one CoroutineScope depends on how scopeProvider is wired.
 */
public final class StatsRepositoryProvider implements InjectionProvider {
    private final StatsModule module;
    /**
     * Yields a StatsEventSender despite the field name; the module receives it as its first
     * argument.
     */
    private final InjectionProvider<StatsEventSender> playerStatsTransactionProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;

    private StatsRepositoryProvider(StatsModule module, InjectionProvider<StatsEventSender> playerStatsTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider) {
        this.module = module;
        this.playerStatsTransactionProvider = playerStatsTransactionProvider;
        this.scopeProvider = scopeProvider;
    }

    public static StatsRepositoryProvider create(StatsModule module, InjectionProvider<StatsEventSender> playerStatsTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider) {
        return new StatsRepositoryProvider(module, playerStatsTransactionProvider, scopeProvider);
    }

    /**
     * Nothing here holds the reporter, so unless the provider chain caches it, each resolution
     * goes through the module again.
     */
    public static PlayerStatsReporter provideStatsRepository(StatsModule module, StatsEventSender statsEventSender, CoroutineScope scope) {
        return Preconditions2.checkProvidesResult(module.playerStatsRepository(statsEventSender, scope));
    }

    @Override
    public PlayerStatsReporter get() {
        return provideStatsRepository(module, playerStatsTransactionProvider.get(), scopeProvider.get());
    }
}
