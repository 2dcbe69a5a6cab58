/*
 * Supplies a NotificationManagerCompat by passing the Application from its provider to
 * AppModule.getNotificationManager, with the result checked through
 * Preconditions2.checkProvidesResult. Instances come only from create, and each get() repeats both
 * the provider lookup and the module call, so any caching happens elsewhere.
 */
package app.di3;

import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

import android.app.Application;

import androidx.core.app.NotificationManagerCompat;

public final class NotificationManagerFactory implements InjectionProvider {
  private final AppModule module;

  private final InjectionProvider<Application> applicationProvider;

  private NotificationManagerFactory(AppModule module,
      InjectionProvider<Application> applicationProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
  }

  public static NotificationManagerFactory create(AppModule module,
        InjectionProvider<Application> applicationProvider) {
    return new NotificationManagerFactory(module, applicationProvider);
  }

  public static NotificationManagerCompat provideNotificationManager(AppModule module,
      Application application) {
    return Preconditions2.checkProvidesResult(module.getNotificationManager(application));
  }

  @Override
  public NotificationManagerCompat get() {
    // The Application provider is queried on every call, not once at construction.
    return provideNotificationManager(module, applicationProvider.get());
  }
}
