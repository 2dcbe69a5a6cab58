/*
 * Exposes the module's provideEventChannel() result as a StopMarkerFlowDelegate provider. get()
 * forwards to the static method, which rejects a null result.
 */
package app.cast;

import app.cast3.StopMarkerFlowDelegate;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class StopMarkerFlowDelegateFactory implements InjectionProvider<StopMarkerFlowDelegate> {
  private final CastModule module;

  private StopMarkerFlowDelegateFactory(CastModule module) {
    this.module = module;
  }

  @Override
  public StopMarkerFlowDelegate get() {
    // Each call asks the module again; nothing is kept in this factory.
    return provideEventChannel(module);
  }

  public static StopMarkerFlowDelegateFactory create(CastModule module) {
    return new StopMarkerFlowDelegateFactory(module);
  }

  /**
   * Needs only the module; a null result from provideEventChannel throws NullPointerException.
   */
  public static StopMarkerFlowDelegate provideEventChannel(CastModule module) {
    return Preconditions2.checkProvidesResult(module.provideEventChannel());
  }
}
