/*
 * Supplies ConsentManager values from a single input, a ServiceLocator, which get() resolves again
 * on every call before delegating to the module.
 */
package app.di2;

import app.consent.ConsentManager;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a ConsentManager from a ServiceLocator by calling the module's provideConsentManager.
 */
public final class ConsentManagerFactory implements InjectionProvider<ConsentManager> {
  private final AppModule module;
  private final InjectionProvider<ServiceLocator> dpiProvider;

  private ConsentManagerFactory(AppModule module, InjectionProvider<ServiceLocator> dpiProvider) {
    this.module = module;
    this.dpiProvider = dpiProvider;
  }

  public static ConsentManagerFactory create(AppModule module,
      InjectionProvider<ServiceLocator> dpiProvider) {
    return new ConsentManagerFactory(module, dpiProvider);
  }

  /**
   * Static entry for callers that already hold a ServiceLocator; the field dpiProvider and the
   * parameter dpi refer to that same kind of value.
   */
  public static ConsentManager provideConsentManager(AppModule module, ServiceLocator dpi) {
    return Preconditions2.checkProvidesResult(module.provideConsentManager(dpi));
  }

  @Override
  public ConsentManager get() {
    return provideConsentManager(module, dpiProvider.get());
  }
}
