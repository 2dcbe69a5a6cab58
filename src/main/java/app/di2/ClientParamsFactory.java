/*
 * Turns a preferences object and a UserDataProvider into ClientParams. get() pulls one of each
 * from its provider and hands them, preferences first, to the static provide(). provide() asks the
 * module and passes the module's answer through Preconditions2.checkProvidesResult.
 */
package app.di2;

import app.cache.ClientParams;
import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.norvator.tv.norvator.model.account.UserDataProvider;

/**
 * Supplies ClientParams through AppModule.provideUserDataStore. Here the preferences provider is
 * named helperProvider.
 */
public final class ClientParamsFactory implements InjectionProvider {
  /**
   * Set once in the constructor, never reassigned, and shared by every get() call.
   */
  private final AppModule module;
  private final InjectionProvider<AppPreferences> helperProvider;
  private final InjectionProvider<UserDataProvider> userDataProvider;
  private ClientParamsFactory(
      AppModule module,
      InjectionProvider<AppPreferences> helperProvider,
      InjectionProvider<UserDataProvider> userDataProvider) {
    this.module = module;
    this.helperProvider = helperProvider;
    this.userDataProvider = userDataProvider;
  }
  @Override
  public ClientParams get() {
    // Each call fetches both dependencies again from their providers before asking the module.
    return provide(module, helperProvider.get(), userDataProvider.get());
  }
  /**
   * The constructor is private, so create is the way to get an instance. It only stores the
   * providers, so no dependency is built until get() runs.
   */
  public static ClientParamsFactory create(
      AppModule module,
      InjectionProvider<AppPreferences> helperProvider,
      InjectionProvider<UserDataProvider> userDataProvider) {
    return new ClientParamsFactory(module, helperProvider, userDataProvider);
  }
  /**
   * Lets callers that already hold both objects skip the providers.
   */
  public static ClientParams provide(AppModule module, AppPreferences helper,
      UserDataProvider userDataProvider) {
    return Preconditions2.checkProvidesResult(module.provideUserDataStore(helper, userDataProvider));
  }
}
