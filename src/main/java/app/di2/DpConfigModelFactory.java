/*
 * Builds a DPConfigModel from an integer version code supplied by a provider. It delegates to
 * AppModule.provideDpConfigModel and checks the result with Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.config.DPConfigModel;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Builds DPConfigModel from the version code.
 */
public final class DpConfigModelFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<Integer> versionCodeProvider;
  private DpConfigModelFactory(AppModule module,
      InjectionProvider<Integer> versionCodeProvider) {
    this.module = module;
    this.versionCodeProvider = versionCodeProvider;
  }
  @Override
  public DPConfigModel get() {
    // The Integer from versionCodeProvider is unboxed to int for provide(), so a null from that
    // provider throws a NullPointerException here before the module is called.
    return provide(module, versionCodeProvider.get());
  }
  public static DpConfigModelFactory create(AppModule module,
      InjectionProvider<Integer> versionCodeProvider) {
    return new DpConfigModelFactory(module, versionCodeProvider);
  }
  public static DPConfigModel provide(AppModule module, int versionCode) {
    return Preconditions2.checkProvidesResult(module.provideDpConfigModel(versionCode));
  }
}
