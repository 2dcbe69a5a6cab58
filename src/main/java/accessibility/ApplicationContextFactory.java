package accessibility;

import android.app.Application;

import app.di.runtime.InjectionProvider;

public final class ApplicationContextFactory  implements InjectionProvider {
   private final InjectionProvider<Application> applicationContextProvider;

   private ApplicationContextFactory(InjectionProvider<Application> injectionProvider) {
      this.applicationContextProvider = injectionProvider;
   }

   public static ApplicationContextFactory create(InjectionProvider<Application> applicationContextProvider) {
      return new ApplicationContextFactory(applicationContextProvider);
   }

   /**
    * Static, so a caller that already holds an Application can build the helper without a factory
    * instance.
    */
   public static AccessibilityHelper provide(Application applicationContext) {
      return new AccessibilityHelper(applicationContext);
   }

  @Override
  public AccessibilityHelper get() {
      // The provider is queried and a new helper is built on every call.
      return provide(this.applicationContextProvider.get());
  }
}
