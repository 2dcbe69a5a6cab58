/*
 * Creates a UserInfoProvider directly from an EntitlementsRepository and the preferences, without
 * calling AppModule and without a result check. get() resolves the repository provider first and
 * the preferences provider second. provide() then calls the UserInfoProvider constructor, so every
 * get() yields a new instance.
 */
package app.di2;

import app.channel.bouquet.EntitlementsRepository;
import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;

public final class EntitlementsStoreFactory implements InjectionProvider {
  private final InjectionProvider<EntitlementsRepository> entitlementsControllerProvider;
  private final InjectionProvider<AppPreferences> sharedPrefsProvider;
  private EntitlementsStoreFactory(
      InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    this.entitlementsControllerProvider = entitlementsControllerProvider;
    this.sharedPrefsProvider = sharedPrefsProvider;
  }
  @Override
  public UserInfoProvider get() {
    return provide(entitlementsControllerProvider.get(), sharedPrefsProvider.get());
  }
  public static EntitlementsStoreFactory create(
      InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
      InjectionProvider<AppPreferences> sharedPrefsProvider) {
    return new EntitlementsStoreFactory(entitlementsControllerProvider, sharedPrefsProvider);
  }
  /**
   * Construction happens here rather than in a module method, so this call must be kept in step
   * with the UserInfoProvider constructor's parameter order: repository, then preferences.
   */
  public static UserInfoProvider provide(EntitlementsRepository entitlementsController,
      AppPreferences sp) {
    return new UserInfoProvider(entitlementsController, sp);
  }
}
