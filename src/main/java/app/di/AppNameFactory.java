/*
 * Injection provider that builds an AppName: it takes the Application from its provider, hands it
 * to AppModule.provideAppName and passes the result through Preconditions2.checkProvidesResult.
 * Instances come only from create. The static provideAppName gives the value without a provider
 * instance.
 */
package app.di;

import android.app.Application;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.norvator.tv.norvator.model.common.AppName;

public final class AppNameFactory implements InjectionProvider<AppName> {
  private final AppModule module;

  private final InjectionProvider<Application> applicationProvider;

  private AppNameFactory(AppModule module, InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public AppName get() {
    // The application is fetched anew on each get, and no AppName is cached here.
    return provideAppName(module, applicationProvider.get());
  }

  public static AppNameFactory create(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    return new AppNameFactory(module, applicationProvider);
  }

  public static AppName provideAppName(AppModule instance, Application application) {
    return Preconditions2.checkProvidesResult(instance.provideAppName(application));
  }
}
