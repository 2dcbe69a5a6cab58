package ui;

import app.config.AppPreferences;

import J6.A_2;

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

/**
 * Holds one provider field per activity dependency. Only the flavor constants have a static inject
 * method here. It writes the activity field directly, so ToolbarActivity must keep that field
 * visible to package ui.
 */
public final class ActivityMembersInjector {
  private P5.f_2<Translator> translatorProvider;

  private P5.f_2<FeatureConfig> flavorConstantsProvider;

  private P5.f_2<AppPreferences> sharedPrefsProvider;

  private P5.f_2<DeepLinkResolver> deepLinkManagerProvider;

  private P5.f_2<ConsentManager> provisionRepositoryProvider;

  private P5.f_2<ZenvotoPushApi> zenvotoHelperProvider;

  private P5.f_2<AuthenticationFlow> logOutEventProvider;

  private P5.f_2<EntitlementChecker> canPlayAssetProvider;

  private P5.f_2<A_2<Consumable<InAppAction>>>
      zenvotoEventFlowProvider;

  private P5.f_2<PermissionChecker> permissionManagerProvider;

  private P5.f_2<CacheInvalidator> cacheCleanerProvider;

  public static void injectFlavorConstants(final ToolbarActivity obj,
      final FeatureConfig flavorConstants) {
    // There is no null check, so a null argument is stored as it is.
    obj.flavorConstants = flavorConstants;
  }
}
