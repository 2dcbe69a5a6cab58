package app.di2;

import app.config.IntentEmitter;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies IntentEmitter from AppModule.provideBroadcastIntentMap. The module is its only
 * dependency.
 */
public final class ConfigFactory implements InjectionProvider {
  private final AppModule module;
  private ConfigFactory(AppModule module) {
    this.module = module;
  }
  @Override
  public IntentEmitter get() {
    return provide(module);
  }
  public static ConfigFactory create(AppModule module) {
    return new ConfigFactory(module);
  }
  public static IntentEmitter provide(AppModule module) {
    return Preconditions2.checkProvidesResult(module.provideBroadcastIntentMap());
  }
}
