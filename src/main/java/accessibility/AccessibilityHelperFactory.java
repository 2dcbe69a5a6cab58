/*
 * Supplies AccessibilityHelper instances to the injection runtime: create stores a provider of the
 * Application, and each get call pulls the Application from it and hands it to provide, which
 * constructs a new helper.
 */
package accessibility;

import android.app.Application;

import app.di.runtime.InjectionProvider;

public final class AccessibilityHelperFactory  implements InjectionProvider {
   private final InjectionProvider<Application> applicationContextProvider;

   private AccessibilityHelperFactory(InjectionProvider<Application> injectionProvider) {
      this.applicationContextProvider = injectionProvider;
   }

   public static AccessibilityHelperFactory create(InjectionProvider<Application> applicationContextProvider) {
      return new AccessibilityHelperFactory(applicationContextProvider);
   }

   /**
    * Static, so code that already holds an Application can build a helper without a factory
    * instance.
    */
   public static AccessibilityHelper provide(Application applicationContext) {
      return new AccessibilityHelper(applicationContext);
   }

  @Override
  public AccessibilityHelper get() {
      return provide(this.applicationContextProvider.get());
  }
}
