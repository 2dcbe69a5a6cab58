/*
 * Exposes GsonFactory's ArrayMergeConfig through InjectionProvider, using the same module type as
 * GsonInstanceFactory. get() delegates on every call to the static createMergeOptions, which
 * returns the module's value after Preconditions2.checkProvidesResult.
 */
package app.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.merge.ArrayMergeConfig;
import app.util.GsonFactory;

/**
 * Supplies the JSON merge options from GsonFactory.
 */
public final class MergeConfigFactory implements InjectionProvider<ArrayMergeConfig> {
  private final GsonFactory module;

  private MergeConfigFactory(GsonFactory module) {
    this.module = module;
  }

  @Override
  public ArrayMergeConfig get() {
    return createMergeOptions(module);
  }

  public static MergeConfigFactory create(GsonFactory module) {
    return new MergeConfigFactory(module);
  }

  public static ArrayMergeConfig createMergeOptions(GsonFactory instance) {
    return Preconditions2.checkProvidesResult(instance.createMergeOptions());
  }
}
