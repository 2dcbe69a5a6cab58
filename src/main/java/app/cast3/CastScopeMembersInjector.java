package app.cast3;

import G6.N_2;

import app.di.runtime.InjectionProvider;
import app.norvator.tv.norvator.cast.CastProgressController;

/**
 * Sets the injected scope field of {@link CastProgressController}.
 */
public final class CastScopeMembersInjector {
  private InjectionProvider<N_2> scopeProvider;

  /**
   * Assigns the scope field directly, replacing any earlier value; no null check.
   */
  public static void injectScope(CastProgressController castProgressController,
      N_2 scope) {
    castProgressController.scope = scope;
  }
}
