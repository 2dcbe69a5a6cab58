/*
 * Adapts SecurityModule.provideCharset to InjectionProvider. get() delegates to the static
 * provideCharset, which passes the module's result through Preconditions2.checkProvidesResult.
 */
package app.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import java.nio.charset.Charset;

/**
 * Supplies the charset requests are signed in, from SecurityModule.
 */
public final class CharsetFactory implements InjectionProvider<Charset> {
  private final SecurityModule module;

  private CharsetFactory(SecurityModule module) {
    this.module = module;
  }

  @Override
  public Charset get() {
    return provideCharset(module);
  }

  public static CharsetFactory create(SecurityModule module) {
    return new CharsetFactory(module);
  }

  /**
   * Usable without a factory instance by code that already holds the module.
   */
  public static Charset provideCharset(SecurityModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideCharset());
  }
}
