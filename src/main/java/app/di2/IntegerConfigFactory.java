/*
 * Supplies the int from AppModule.getDefaultCode, boxed to Integer by get(); since the value is
 * primitive, no Preconditions2 result check is applied.
 */
package app.di2;

import app.di.runtime.InjectionProvider;

public final class IntegerConfigFactory implements InjectionProvider {
  private final AppModule module;
  private IntegerConfigFactory(AppModule module) {
    this.module = module;
  }
  @Override
  public Integer get() {
    return provide(module);
  }
  public static IntegerConfigFactory create(AppModule module) {
    return new IntegerConfigFactory(module);
  }
  public static int provide(AppModule module) {
    return module.getDefaultCode();
  }
}
