/*
 * Supplies PermissionChecker instances from an Application, the preferences and a DPConfigModel.
 * These are handed to AppModule.providePermissionManager, and the result passes through
 * Preconditions2.checkProvidesResult. The static provide() holds the actual call, while get() only
 * gathers its arguments from the providers. The constructor is private, so instances come from
 * create().
 */
package app.di2;

import android.app.Application;
import app.config.AppPreferences;
import app.config.DPConfigModel;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

/**
 * Supplies PermissionChecker through providePermissionManager, from the Application, preferences
 * and DPConfigModel.
 */
public final class PermissionManagerFactory implements InjectionProvider {
  private final AppModule module;
  private final InjectionProvider<Application> applicationProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  /**
   * Supplies the DPConfigModel input, the last of the three values resolved in get().
   */
  private final InjectionProvider<DPConfigModel> dpConfigModelProvider;
  private PermissionManagerFactory(
      AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<DPConfigModel> dpConfigModelProvider) {
    this.module = module;
    this.applicationProvider = applicationProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
    this.dpConfigModelProvider = dpConfigModelProvider;
  }
  @Override
  public PermissionChecker get() {
    // Each get() resolves all three providers, including DPConfigModel, before calling the module.
    // If one of them throws, the ones after it are not called.
    return provide(module, applicationProvider.get(), sharedPrefsProvider.get(), dpConfigModelProvider.get());
  }
  public static PermissionManagerFactory create(
      AppModule module,
      InjectionProvider<Application> applicationProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider,
      InjectionProvider<DPConfigModel> dpConfigModelProvider) {
    return new PermissionManagerFactory(module, applicationProvider, sharedPrefsProvider, dpConfigModelProvider);
  }
  /**
   * The parameter order (application, preferences, config model) mirrors providePermissionManager;
   * provide() adds nothing beyond that call and the result check.
   */
  public static PermissionChecker provide(AppModule module, Application application,
      AppPreferences sp, DPConfigModel dpConfigModel) {
    return Preconditions2.checkProvidesResult(module.providePermissionManager(application, sp, dpConfigModel));
  }
}
