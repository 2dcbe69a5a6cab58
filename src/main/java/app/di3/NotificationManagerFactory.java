package app.di3;

import P5.e;
import P5.f_2;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

/**
 * Instances come only from create; get() fetches the Application again and asks the module again
 * on every call, holding no result.
 */
public final class NotificationManagerFactory implements f_2 {
  private final AppModule module;

  private final f_2<Application> applicationProvider;

  private NotificationManagerFactory(AppModule module,
      f_2<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static NotificationManagerFactory create(AppModule module,
        f_2<Application> applicationProvider) {
    return new NotificationManagerFactory(module, applicationProvider);
  }

  /**
   * Static so the value can be built without a factory instance.
   */
  public static NotificationManagerCompat provideNotificationManager(AppModule module,
      Application application) {
    return e.e(module.getNotificationManager(application));
  }

  @Override
  public NotificationManagerCompat get() {
    return provideNotificationManager(module, applicationProvider.get());
  }
}
