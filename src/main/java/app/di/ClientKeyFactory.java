package app.di;

import app.di.runtime.InjectionProvider;

/**
 * Supplies the client key from SecurityModule. It may be null, so the result is not checked.
 */
public final class ClientKeyFactory implements InjectionProvider<String> {
  private final SecurityModule module;

  private ClientKeyFactory(SecurityModule module) {
    this.module = module;
  }

  @Override
  public String get() {
    return provideClientKey(module);
  }

  public static ClientKeyFactory create(SecurityModule module) {
    return new ClientKeyFactory(module);
  }

  public static String provideClientKey(SecurityModule instance) {
    return instance.provideClientKey();
  }
}
