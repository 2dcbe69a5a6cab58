/*
 * Turns the Application supplied by a provider into an ExApplication through
 * AppModule.toExApplication, then checks the result with Preconditions2.checkProvidesResult. It
 * consumes any InjectionProvider<Application>, such as an ApplicationFactory, and calls it anew on
 * each get.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import android.app.Application;

import app.norvator.tv.norvator.ExApplication;

public final class ExApplicationFactory implements InjectionProvider<ExApplication> {
  private final AppModule module;

  private final InjectionProvider<Application> applicationProvider;

  private ExApplicationFactory(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }


  @Override
  public ExApplication get() {
    return provideExApplication(module, applicationProvider.get());
  }

  public static ExApplicationFactory create(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    return new ExApplicationFactory(module, applicationProvider);
  }


  /**
   * Provides application context.
   */
  public static ExApplication provideExApplication(AppModule instance, Application application) {
    // The conversion itself lives in AppModule.toExApplication; this method adds only the result
    // check.
    return Preconditions2.checkProvidesResult(instance.toExApplication(application));
  }
}
