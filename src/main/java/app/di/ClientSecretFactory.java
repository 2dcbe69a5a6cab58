package app.di;

import app.di.runtime.InjectionProvider;

/**
 * Supplies the client secret from SecurityModule. It may be null, so the result is not checked.
 */
public final class ClientSecretFactory implements InjectionProvider<byte[]> {
  private final SecurityModule module;

  private ClientSecretFactory(SecurityModule module) {
    this.module = module;
  }

  @Override
  public byte[] get() {
    return provideClientSecret(module);
  }

  public static ClientSecretFactory create(SecurityModule module) {
    return new ClientSecretFactory(module);
  }

  public static byte[] provideClientSecret(SecurityModule instance) {
    return instance.provideClientSecret();
  }
}
