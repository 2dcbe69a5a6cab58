/*
 * Injection provider for a CoroutineDispatcher that delegates each get to
 * CoroutineModule.provideDispatcher through the static provideScheduler, which checks the result
 * with Preconditions2.checkProvidesResult.
 */
package app.di;

import kotlinx.coroutines.CoroutineDispatcher;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class SchedulerFactory implements InjectionProvider<CoroutineDispatcher> {
  private final CoroutineModule module;

  private SchedulerFactory(CoroutineModule module) {
    this.module = module;
  }

  @Override
  public CoroutineDispatcher get() {
    return provideScheduler(module);
  }

  public static SchedulerFactory create(CoroutineModule module) {
    return new SchedulerFactory(module);
  }

  /**
   * Needs nothing beyond the module, so callers can obtain the dispatcher without a factory
   * instance.
   */
  public static CoroutineDispatcher provideScheduler(CoroutineModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideDispatcher());
  }
}
