/*
 * Gives out the writable refresh flow as a Flow<Unit>. get() first resolves the MutableSharedFlow
 * from flowProvider, then passes it with the module to the static asReadOnly, whose result goes
 * through Preconditions2.checkProvidesResult.
 */
package app.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.util.FlowFactory;
import kotlin.Unit;
import kotlinx.coroutines.flow.Flow;
import kotlinx.coroutines.flow.MutableSharedFlow;

/**
 * Supplies the refresh event flow read-only, through FlowFactory.asReadOnly.
 */
public final class RefreshFlowFactory implements InjectionProvider<Flow<Unit>> {
  private final FlowFactory module;
  /**
   * Resolved anew on every get(). This factory keeps no flow of its own, so this provider alone
   * decides which MutableSharedFlow reaches asReadOnly.
   */
  private final InjectionProvider<MutableSharedFlow<Unit>> flowProvider;

  private RefreshFlowFactory(FlowFactory module, InjectionProvider<MutableSharedFlow<Unit>> flowProvider) {
    this.module = module;
    this.flowProvider = flowProvider;
  }

  @Override
  public Flow<Unit> get() {
    return asReadOnly(module, flowProvider.get());
  }

  public static RefreshFlowFactory create(FlowFactory module, InjectionProvider<MutableSharedFlow<Unit>> flowProvider) {
    return new RefreshFlowFactory(module, flowProvider);
  }

  public static Flow<Unit> asReadOnly(FlowFactory instance, MutableSharedFlow<Unit> flow) {
    return Preconditions2.checkProvidesResult(instance.asReadOnly(flow));
  }
}
