package app.network;

import a7.A_2;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Each get() calls createBaseClient again; this class holds no instance of its own.
 */
public final class BaseClientFactory implements InjectionProvider<A_2> {
  private final NetworkModule module;

  private BaseClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public A_2 get() {
    return provideBaseClient(module);
  }

  public static BaseClientFactory create(NetworkModule module) {
    return new BaseClientFactory(module);
  }

  public static A_2 provideBaseClient(NetworkModule instance) {
    return Preconditions2.checkProvidesResult(instance.createBaseClient());
  }
}
