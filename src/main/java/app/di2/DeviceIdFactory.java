/*
 * Supplies a String derived from the Application: get() fetches the Application from its provider
 * and returns what AppModule.getAppName yields for it, after Preconditions2.checkProvidesResult.
 */
package app.di2;

import android.app.Application;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class DeviceIdFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<Application> applicationProvider;
  private DeviceIdFactory(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }
  @Override
  public String get() {
    return provide(module, applicationProvider.get());
  }
  public static DeviceIdFactory create(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    return new DeviceIdFactory(module, applicationProvider);
  }
  /**
   * The value comes from getAppName, so changing what this binding holds means changing that
   * module method.
   */
  public static String provide(AppModule module, Application app) {
    return Preconditions2.checkProvidesResult(module.getAppName(app));
  }
}
