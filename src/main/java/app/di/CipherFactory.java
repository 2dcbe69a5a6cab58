/*
 * Adapts SecurityModule.provideCipher to InjectionProvider. get() delegates to the static
 * provideCipher, which passes the result through Preconditions2.checkProvidesResult.
 */
package app.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import javax.crypto.Cipher;

/**
 * Supplies a new Cipher from SecurityModule on every get().
 */
public final class CipherFactory implements InjectionProvider<Cipher> {
  private final SecurityModule module;

  private CipherFactory(SecurityModule module) {
    this.module = module;
  }

  @Override
  public Cipher get() {
    return provideCipher(module);
  }

  public static CipherFactory create(SecurityModule module) {
    return new CipherFactory(module);
  }

  /**
   * Callable directly with a SecurityModule, with no factory instance.
   */
  public static Cipher provideCipher(SecurityModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideCipher());
  }
}
