/*
 * Injection provider for a CoroutineScope: each get calls CoroutineModule.provideScope through the
 * static provideScope and returns the checked result.
 */
package app.di;

import kotlinx.coroutines.CoroutineScope;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class ScopeFactory implements InjectionProvider<CoroutineScope> {
  private final CoroutineModule module;

  private ScopeFactory(CoroutineModule module) {
    this.module = module;
  }

  @Override
  public CoroutineScope get() {
    return provideScope(module);
  }

  /**
   * The only construction path; the factory holds just the module.
   */
  public static ScopeFactory create(CoroutineModule module) {
    return new ScopeFactory(module);
  }

  public static CoroutineScope provideScope(CoroutineModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideScope());
  }
}
