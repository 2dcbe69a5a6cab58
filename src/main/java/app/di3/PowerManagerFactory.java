/*
 * Supplies a PowerManager by passing the Application from its provider to
 * AppModule.getPowerManager and checking the result with Preconditions2.checkProvidesResult.
 * Unlike the other factories in this package, it is built through a public constructor, has no
 * create method, and its fields are not final.
 */
package app.di3;

import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

import android.app.Application;
import android.os.PowerManager;

public final class PowerManagerFactory implements InjectionProvider<PowerManager> {

  private AppModule module;

  private InjectionProvider<Application> applicationProvider;

  public PowerManagerFactory(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static PowerManager providePowerManager(AppModule module, Application application) {
    return Preconditions2.checkProvidesResult(module.getPowerManager(application));
  }

  @Override
  public PowerManager get() {
    return providePowerManager(module, applicationProvider.get());
  }


}
