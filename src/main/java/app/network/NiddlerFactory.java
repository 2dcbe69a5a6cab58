/*
 * Supplies the AndroidNiddler that NetworkModule.createNiddler builds from the Application. get
 * reads the application provider on each call and hands the value to the static provideNiddler,
 * which passes the module's result through Preconditions2.checkProvidesResult.
 * NiddlerInterceptorFactory takes this type as its input.
 */
package app.network;

import android.app.Application;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class NiddlerFactory implements InjectionProvider<com.chimerapps.niddler.core.AndroidNiddler> {
  private final NetworkModule module;

  private final InjectionProvider<Application> applicationProvider;

  private NiddlerFactory(NetworkModule module, InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  @Override
  public com.chimerapps.niddler.core.AndroidNiddler get() {
    return provideNiddler(module, applicationProvider.get());
  }

  public static NiddlerFactory create(NetworkModule module,
      InjectionProvider<Application> applicationProvider) {
    return new NiddlerFactory(module, applicationProvider);
  }

  public static com.chimerapps.niddler.core.AndroidNiddler provideNiddler(NetworkModule instance, Application application) {
    return Preconditions2.checkProvidesResult(instance.createNiddler(application));
  }
}
