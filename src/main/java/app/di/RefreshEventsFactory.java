/*
 * Exposes FlowFactory's writable MutableSharedFlow<Unit> of refresh events through
 * InjectionProvider. get() calls the static createEventFlow each time, which asks the module and
 * passes the result through Preconditions2.checkProvidesResult.
 */
package app.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.util.FlowFactory;
import kotlin.Unit;
import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * Supplies a new refresh event flow from FlowFactory on every get().
 */
public final class RefreshEventsFactory implements InjectionProvider<MutableSharedFlow<Unit>> {
  private final FlowFactory module;

  private RefreshEventsFactory(FlowFactory module) {
    this.module = module;
  }

  @Override
  public MutableSharedFlow<Unit> get() {
    return createEventFlow(module);
  }

  public static RefreshEventsFactory create(FlowFactory module) {
    return new RefreshEventsFactory(module);
  }

  /**
   * Nothing here caches, so whether repeated calls share one flow is decided by
   * FlowFactory.createEventFlow.
   */
  public static MutableSharedFlow<Unit> createEventFlow(FlowFactory instance) {
    return Preconditions2.checkProvidesResult(instance.createEventFlow());
  }
}
