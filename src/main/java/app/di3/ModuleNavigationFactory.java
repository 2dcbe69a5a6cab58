/*
 * Supplies the DelegatingBooleanFlow that AppModule.provideForegroundState returns. create stores
 * only the module, and get asks the module again on every call.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.cache.DelegatingBooleanFlow;

public final class ModuleNavigationFactory implements InjectionProvider<DelegatingBooleanFlow> {
  private final AppModule module;

  private ModuleNavigationFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public DelegatingBooleanFlow get() {
    return provideModuleNavigation(module);
  }

  public static ModuleNavigationFactory create(AppModule module) {
    return new ModuleNavigationFactory(module);
  }


  /**
   * get uses this static entry point, and callers may use it directly. The module's result passes
   * through Preconditions2.checkProvidesResult.
   */
  public static DelegatingBooleanFlow provideModuleNavigation(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideForegroundState());
  }
}
