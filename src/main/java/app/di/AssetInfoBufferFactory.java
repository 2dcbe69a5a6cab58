/*
 * Adapts FlowFactory.createBuffer to InjectionProvider. create() wraps a FlowFactory, and get()
 * delegates to the static createBuffer, whose result passes through
 * Preconditions2.checkProvidesResult.
 */
package app.di;

import app.cache.CurrentAssetInfoFlowDelegate;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.util.FlowFactory;

/**
 * Supplies a new current-asset buffer from FlowFactory on every get().
 */
public final class AssetInfoBufferFactory implements InjectionProvider<CurrentAssetInfoFlowDelegate> {
  private final FlowFactory module;

  private AssetInfoBufferFactory(FlowFactory module) {
    this.module = module;
  }

  @Override
  public CurrentAssetInfoFlowDelegate get() {
    return createBuffer(module);
  }

  public static AssetInfoBufferFactory create(FlowFactory module) {
    return new AssetInfoBufferFactory(module);
  }

  /**
   * Static, so code that already holds a FlowFactory can get a buffer without building this
   * factory.
   */
  public static CurrentAssetInfoFlowDelegate createBuffer(FlowFactory instance) {
    return Preconditions2.checkProvidesResult(instance.createBuffer());
  }
}
