/*
 * Produces an IntentEmitter from the module's provideBroadcastIntentMap with no other input. get()
 * delegates to the static provide(), which passes the module's result through
 * Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.config.IntentEmitter;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies IntentEmitter from AppModule.provideBroadcastIntentMap. The module is its only
 * dependency.
 */
public final class IntentEmitterFactory implements InjectionProvider {
  private final AppModule module;
  private IntentEmitterFactory(AppModule module) {
    this.module = module;
  }
  /**
   * Calls the module anew on each call; nothing is cached in this factory.
   */
  @Override
  public IntentEmitter get() {
    return provide(module);
  }
  public static IntentEmitterFactory create(AppModule module) {
    return new IntentEmitterFactory(module);
  }
  public static IntentEmitter provide(AppModule module) {
    return Preconditions2.checkProvidesResult(module.provideBroadcastIntentMap());
  }
}
