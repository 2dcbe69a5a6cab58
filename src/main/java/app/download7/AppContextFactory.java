/*
 * Produces DownloadServiceController objects from an Application: get resolves the application
 * provider and passes the result to newInstance, which calls the constructor, so each call gives a
 * new controller.
 */
package app.download7;

import android.app.Application;

import app.di.runtime.InjectionProvider;

/**
 * Factory that creates {@link DownloadServiceController} instances from the application provider.
 */
public final class AppContextFactory implements InjectionProvider {
  private final InjectionProvider<Application> applicationProvider;

  private AppContextFactory(InjectionProvider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static AppContextFactory create(
      InjectionProvider<Application> applicationProvider) {
    return new AppContextFactory(applicationProvider);
  }

  /**
   * Can be called directly when an Application is already at hand, without going through the
   * provider.
   */
  public static DownloadServiceController newInstance(Application application) {
    return new DownloadServiceController(application);
  }

  @Override
  public DownloadServiceController get() {
    return newInstance(applicationProvider.get());
  }
}
