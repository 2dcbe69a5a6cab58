/*
 * Holds providers for a set of dependencies, among them a Translator, FeatureConfig,
 * AppPreferences and a state flow of consumable in-app actions. It also offers a static method
 * that writes a FeatureConfig straight into a ToolbarActivity.
 */
package ui;

import app.config.AppPreferences;

import kotlinx.coroutines.flow.MutableStateFlow;

import app.navbar.AuthenticationFlow;

import app.di2.PermissionChecker;
import app.di2.Translator;

import app.norvator.tv.norvator.model.consumable.Consumable;

import app.zenvoto.ZenvotoPushApi;

import app.cacheregistry.CacheInvalidator;

import app.config2.FeatureConfig;

import app.consent.ConsentManager;

import app.deeplink2.DeepLinkResolver;

import app.login4.EntitlementChecker;

import app.inapp.InAppAction;
import app.di.runtime.InjectionProvider;

public final class ActivityMembersInjector {
  private InjectionProvider<Translator> translatorProvider;

  private InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private InjectionProvider<AppPreferences> sharedPrefsProvider;

  private InjectionProvider<DeepLinkResolver> deepLinkManagerProvider;

  private InjectionProvider<ConsentManager> provisionRepositoryProvider;

  private InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

  private InjectionProvider<AuthenticationFlow> logOutEventProvider;

  private InjectionProvider<EntitlementChecker> canPlayAssetProvider;

  private InjectionProvider<MutableStateFlow<Consumable<InAppAction>>>
      zenvotoEventFlowProvider;

  private InjectionProvider<PermissionChecker> permissionManagerProvider;

  private InjectionProvider<CacheInvalidator> cacheCleanerProvider;

  /**
   * The value goes into the activity's flavorConstants field with no null check, so a null
   * FeatureConfig replaces any earlier one; the field must stay visible from package ui for this
   * assignment to compile.
   */
  public static void injectFlavorConstants(final ToolbarActivity instance,
      final FeatureConfig flavorConstants) {
    instance.flavorConstants = flavorConstants;
  }
}
