/*
 * Hands out the LifecycleOwner returned by AppModule.processLifecycleOwner, checked by
 * Preconditions2.checkProvidesResult. The factory has no input besides the module and stores no
 * result, so each get queries the module again.
 */
package app.di3;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import androidx.lifecycle.LifecycleOwner;

public final class LifecycleOwnerFactory implements InjectionProvider<LifecycleOwner> {
  private final AppModule module;

  private LifecycleOwnerFactory(AppModule module) {
    this.module = module;
  }


  @Override
  public LifecycleOwner get() {
    return provideLifecycleOwner(module);
  }

  public static LifecycleOwnerFactory create(AppModule module) {
    return new LifecycleOwnerFactory(module);
  }


  /**
   * Provides the process lifecycle owner.
   */
  public static LifecycleOwner provideLifecycleOwner(AppModule instance) {
    return Preconditions2.checkProvidesResult(instance.processLifecycleOwner());
  }
}
