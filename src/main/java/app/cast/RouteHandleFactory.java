package app.cast;

import app.cast3.StopMarkerFlowDelegate;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class RouteHandleFactory implements InjectionProvider<StopMarkerFlowDelegate> {
  private final CastModule module;

  private RouteHandleFactory(CastModule module) {
    this.module = module;
  }

  @Override
  public StopMarkerFlowDelegate get() {
    return provideRouteHandle(module);
  }

  public static RouteHandleFactory create(CastModule module) {
    return new RouteHandleFactory(module);
  }

  /**
   * Needs only the module; a null result from provideEventChannel throws NullPointerException.
   */
  public static StopMarkerFlowDelegate provideRouteHandle(CastModule module) {
    return Preconditions2.checkProvidesResult(module.provideEventChannel());
  }
}
