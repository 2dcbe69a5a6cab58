/*
 * Exposes GsonFactory's Gson through InjectionProvider. get() keeps no instance, so every call
 * goes back to the module through the static createGson, whose result passes through
 * Preconditions2.checkProvidesResult.
 */
package app.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.util.GsonFactory;
import com.google.gson.Gson;

/**
 * Supplies a Gson built by GsonFactory on every get().
 */
public final class GsonInstanceFactory implements InjectionProvider<Gson> {
  private final GsonFactory module;

  private GsonInstanceFactory(GsonFactory module) {
    this.module = module;
  }

  @Override
  public Gson get() {
    return createGson(module);
  }

  public static GsonInstanceFactory create(GsonFactory module) {
    return new GsonInstanceFactory(module);
  }

  public static Gson createGson(GsonFactory instance) {
    return Preconditions2.checkProvidesResult(instance.createGson());
  }
}
