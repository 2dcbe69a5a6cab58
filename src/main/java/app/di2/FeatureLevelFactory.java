/*
 * Reads the feature level from the module on every call. It is the only factory here whose result
 * does not pass through Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.di.runtime.InjectionProvider;

/**
 * Has no providers; the value comes only from the module's getFeatureLevel.
 */
public final class FeatureLevelFactory implements InjectionProvider<Integer> {
  private final AppModule module;

  private FeatureLevelFactory(AppModule module) {
    this.module = module;
  }

  public static FeatureLevelFactory create(AppModule module) {
    return new FeatureLevelFactory(module);
  }

  public static int provideFeatureLevel(AppModule module) {
    return module.getFeatureLevel();
  }

  @Override
  public Integer get() {
    // InjectionProvider is generic, so the int from provideFeatureLevel is boxed into an Integer
    // on return.
    return provideFeatureLevel(module);
  }
}
