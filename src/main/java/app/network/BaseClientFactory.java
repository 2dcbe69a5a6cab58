/*
 * Supplies the OkHttpClient from NetworkModule.createBaseClient, which needs no other dependency:
 * create wraps a module, get delegates to the static provideBaseClient, and the result goes
 * through Preconditions2.checkProvidesResult.
 */
package app.network;

import okhttp3.OkHttpClient;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class BaseClientFactory implements InjectionProvider<OkHttpClient> {
  private final NetworkModule module;

  private BaseClientFactory(NetworkModule module) {
    this.module = module;
  }

  @Override
  public OkHttpClient get() {
    return provideBaseClient(module);
  }

  public static BaseClientFactory create(NetworkModule module) {
    return new BaseClientFactory(module);
  }

  public static OkHttpClient provideBaseClient(NetworkModule instance) {
    return Preconditions2.checkProvidesResult(instance.createBaseClient());
  }
}
