/*
 * Builds BlackoutManager instances for the injection runtime: create stores a PlayerRepository
 * provider and a CoroutineScope provider, and each get call resolves both and passes them to
 * provide, which constructs a new manager.
 */
package blackout;

import kotlinx.coroutines.CoroutineScope;

import app.di.runtime.InjectionProvider;

import app.player.api.PlayerRepository;

public final class BlackoutManagerFactory implements InjectionProvider {
   private final InjectionProvider<PlayerRepository> playerTransactionProvider;

   private final InjectionProvider<CoroutineScope> scopeProvider;

  private BlackoutManagerFactory(
    InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider) {
    this.playerTransactionProvider = playerTransactionProvider;
    this.scopeProvider = scopeProvider;
  }

  public static BlackoutManagerFactory create(
    InjectionProvider<PlayerRepository> playerTransactionProvider, InjectionProvider<CoroutineScope> scopeProvider) {
    return new BlackoutManagerFactory(playerTransactionProvider, scopeProvider);
  }

  public static BlackoutManager provide(PlayerRepository repository, CoroutineScope scope) {
    return new BlackoutManager(repository, scope);
  }

  @Override
  public BlackoutManager get() {
    // Both providers are queried on every call, so each new manager receives whatever repository
    // and scope those providers return at that moment.
    return provide(playerTransactionProvider.get(), scopeProvider.get());
  }
}
