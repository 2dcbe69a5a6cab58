package app.di2;

import app.consent.ConsentManager;

/**
 * Builds a ConsentManager from a ServiceLocator by calling the module's provideProvisionInfo.
 */
public final class DpiFactory implements P5.f_2<ConsentManager> {
  private final AppModule module;
  private final P5.f_2<ServiceLocator> dpiProvider;

  private DpiFactory(AppModule module, P5.f_2<ServiceLocator> dpiProvider) {
    this.module = module;
    this.dpiProvider = dpiProvider;
  }

  public static DpiFactory create(AppModule module,
      P5.f_2<ServiceLocator> dpiProvider) {
    return new DpiFactory(module, dpiProvider);
  }

  public static ConsentManager provideDpi(AppModule module, ServiceLocator dpi) {
    return P5.e.e(module.provideProvisionInfo(dpi));
  }

  /**
   * Fetches from dpiProvider and calls the module again on every call.
   */
  @Override
  public ConsentManager get() {
    return provideDpi(module, dpiProvider.get());
  }
}
