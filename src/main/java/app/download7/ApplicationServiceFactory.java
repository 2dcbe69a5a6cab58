/*
 * Produces DownloadStopController objects from an Application: get looks up the application
 * through the stored provider and hands it to newInstance, so each get call constructs a new
 * controller.
 */
package app.download7;

import android.app.Application;

import app.di.runtime.InjectionProvider;

/**
 * Factory that creates {@link DownloadStopController} instances from the application provider.
 */
public final class ApplicationServiceFactory implements InjectionProvider {
  private final InjectionProvider<Application> applicationProvider;

  private ApplicationServiceFactory(InjectionProvider<Application> applicationProvider) {
    this.applicationProvider = applicationProvider;
  }

  public static ApplicationServiceFactory create(
      InjectionProvider<Application> applicationProvider) {
    return new ApplicationServiceFactory(applicationProvider);
  }

  /**
   * Shared construction path, used by get and by callers that already hold the Application.
   */
  public static DownloadStopController newInstance(Application application) {
    return new DownloadStopController(application);
  }

  @Override
  public DownloadStopController get() {
    return newInstance(applicationProvider.get());
  }
}
