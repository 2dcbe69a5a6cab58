/*
 * Supplies the String returned by AppModule.getDefaultLabel, run through
 * Preconditions2.checkProvidesResult; the module is its only dependency, and each get() calls it
 * again.
 */
package app.di2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class StringConstantFactory implements InjectionProvider<String> {
  private final AppModule module;
  private StringConstantFactory(AppModule module) {
    this.module = module;
  }
  @Override
  public String get() {
    return provide(module);
  }
  public static StringConstantFactory create(AppModule module) {
    return new StringConstantFactory(module);
  }
  public static String provide(AppModule module) {
    return Preconditions2.checkProvidesResult(module.getDefaultLabel());
  }
}
