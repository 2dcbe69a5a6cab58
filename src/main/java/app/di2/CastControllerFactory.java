/*
 * Converts an app.cast2.CastController, taken from a provider on each get(), into the
 * CastDeviceControl binding. It does this by calling AppModule.provideCastDevice and passing the
 * result through Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.cast.CastDeviceControl;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * The output is app.cast.CastDeviceControl; the input is app.cast2.CastController, so the input
 * stays fully qualified.
 */
public final class CastControllerFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<app.cast2.CastController> castDeviceControllerProvider;
  private CastControllerFactory(
      AppModule module,
      InjectionProvider<app.cast2.CastController> castDeviceControllerProvider) {
    this.module = module;
    this.castDeviceControllerProvider = castDeviceControllerProvider;
  }
  @Override
  public CastDeviceControl get() {
    // The provider is asked again on each call, so whether the same controller is wrapped every
    // time depends on how that provider is scoped.
    return provide(module, castDeviceControllerProvider.get());
  }
  public static CastControllerFactory create(
      AppModule module,
      InjectionProvider<app.cast2.CastController> castDeviceControllerProvider) {
    return new CastControllerFactory(module, castDeviceControllerProvider);
  }
  /**
   * Static, so it can be used without a factory instance when a controller is already at hand.
   */
  public static CastDeviceControl provide(AppModule module,
      app.cast2.CastController castDeviceController) {
    return Preconditions2.checkProvidesResult(module.provideCastDevice(castDeviceController));
  }
}
