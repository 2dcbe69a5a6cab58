/*
 * Supplies the int returned by AppModule.getPageSize, boxed to Integer by get(); the module is its
 * only input, and since the value is primitive, no result check is applied.
 */
package app.di2;

import app.di.runtime.InjectionProvider;

public final class SecondaryIntegerConfigFactory implements InjectionProvider {
  private final AppModule module;
  private SecondaryIntegerConfigFactory(AppModule module) {
    this.module = module;
  }
  @Override
  public Integer get() {
    return provide(module);
  }
  public static SecondaryIntegerConfigFactory create(AppModule module) {
    return new SecondaryIntegerConfigFactory(module);
  }
  public static int provide(AppModule module) {
    return module.getPageSize();
  }
}
