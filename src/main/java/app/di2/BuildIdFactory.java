/*
 * Supplies the build id String returned by AppModule.getBuildId, passed through
 * Preconditions2.checkProvidesResult; the module is its only dependency.
 */
package app.di2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class BuildIdFactory implements InjectionProvider<String> {
  private final AppModule module;
  private BuildIdFactory(AppModule module) {
    this.module = module;
  }
  @Override
  public String get() {
    return provide(module);
  }
  public static BuildIdFactory create(AppModule module) {
    return new BuildIdFactory(module);
  }
  public static String provide(AppModule module) {
    return Preconditions2.checkProvidesResult(module.getBuildId());
  }
}
