package app.network;

import a7.A_2;

/**
 * Each get() calls createBaseClient again; this class holds no instance of its own.
 */
public final class BaseClientFactory implements P5.f_2<A_2> {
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
    return P5.e.e(instance.createBaseClient());
  }
}
