/*
 * Supplies a Boolean from CastModule.isCastAvailable, checked against the Application taken from
 * the injected provider on each get call; the static helper computes the same flag from an
 * Application the caller already holds.
 */
package app.cast;

import android.app.Application;

import app.di.runtime.InjectionProvider;

public final class ApplicationFlagFactory implements InjectionProvider<Boolean> {
  private final CastModule module;

  private final InjectionProvider<Application> applicationProvider;

  private ApplicationFlagFactory(CastModule module, InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public Boolean get() {
    // The Application is fetched on every call and nothing is cached here, so any single shared
    // value must come from a wrapper such as LazySingletonProvider.
    return provideApplicationFlag(module, applicationProvider.get());
  }

  public static ApplicationFlagFactory create(CastModule module,
      InjectionProvider<Application> applicationProvider) {
    return new ApplicationFlagFactory(module, applicationProvider);
  }

  public static boolean provideApplicationFlag(CastModule module, Application application) {
    return module.isCastAvailable(application);
  }
}
