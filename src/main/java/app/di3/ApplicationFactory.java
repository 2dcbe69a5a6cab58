/*
 * Supplies the Application held by AppModule through the InjectionProvider interface. create only
 * wraps a module; each get asks the module again through provideApplication and passes the result
 * through Preconditions2.checkProvidesResult.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import android.app.Application;

public final class ApplicationFactory implements InjectionProvider<Application> {
  private final AppModule module;

  private ApplicationFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public Application get() {
    return provideApplication(module);
  }

  public static ApplicationFactory create(AppModule module) {
    return new ApplicationFactory(module);
  }


  /**
   * Provides application context.
   */
  public static Application provideApplication(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.provideApplication());
  }
}
