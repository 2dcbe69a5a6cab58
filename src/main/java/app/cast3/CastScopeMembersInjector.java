/*
 * Assigns a CoroutineScope straight into the scope field of a CastProgressController; injectScope
 * is a static setter, so the caller supplies the scope instance itself.
 */
package app.cast3;

import kotlinx.coroutines.CoroutineScope;

import app.di.runtime.InjectionProvider;
import app.norvator.tv.norvator.cast.CastProgressController;

/**
 * Sets the injected scope field of {@link CastProgressController}.
 */
public final class CastScopeMembersInjector {
  private InjectionProvider<CoroutineScope> scopeProvider;

  public static void injectScope(CastProgressController castProgressController,
      CoroutineScope scope) {
    castProgressController.scope = scope;
  }
}
