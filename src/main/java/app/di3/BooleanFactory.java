/*
 * Exposes AppModule.hasDeviceCapability as an InjectionProvider of Boolean. Each get first pulls
 * an Application from the supplied provider, then asks the module with it.
 */
package app.di3;

import app.di.runtime.InjectionProvider;

import android.app.Application;

public final class BooleanFactory implements InjectionProvider<Boolean> {
  private final AppModule module;

  private final InjectionProvider<Application> applicationProvider;

  private BooleanFactory(AppModule module, InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }


  @Override
  public Boolean get() {
    // provideBoolean returns a primitive boolean, so get autoboxes it. No Preconditions2 check is
    // applied, because a primitive cannot be null.
    return provideBoolean(module, applicationProvider.get());
  }

  public static BooleanFactory create(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    return new BooleanFactory(module, applicationProvider);
  }


  /**
   * Provides device capability.
   */
  public static boolean provideBoolean(AppModule instance, Application application) {
    return instance.hasDeviceCapability(application);
  }
}
