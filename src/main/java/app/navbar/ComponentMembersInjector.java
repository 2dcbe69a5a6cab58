package app.navbar;

import P5.f_2;

import app.api.ApiProviders;
import app.cacheregistry.CacheInvalidator;
import app.cast2.CastMenuPopup;
import app.config.AppPreferences;
import app.consent.ConsentManager;
import app.deeplink2.DeepLinkResolver;
import app.di2.PermissionChecker;
import app.di2.Translator;
import app.zenvoto.ZenvotoPushApi;
import app.inapp.InAppAction;
import app.login4.EntitlementChecker;
import app.member.icons.MemberIconController;
import app.norvator.tv.norvator.model.consumable.Consumable;

/**
 * Static setters that fill fields of an already constructed BaseActivity, one field per method.
 * Each writes a different field, so they can run in any order.
 */
public final class ComponentMembersInjector {
  private f_2<InternalSessionHandler> logOutEventProvider;

  private f_2<MemberIconController> componentIconProvider;

  private f_2<ApiProviders> webRequestProvider;

  private f_2<ConsentManager> provisionRepositoryProvider;

  private f_2<CastMenuPopup> castDialogProvider;

  private f_2<Translator> translatorProvider;

  private f_2<PermissionChecker> permissionManagerProvider;

  private f_2<J6.A_2<Consumable<InAppAction>>> zenvotoEventFlowProvider;

  private f_2<ZenvotoPushApi> zenvotoHelperProvider;

  private f_2<DeepLinkResolver> deepLinkManagerProvider;

  private f_2<EntitlementChecker> canPlayAssetProvider;

  private f_2<AppPreferences> sharedPrefsProvider;

  private f_2<CacheInvalidator> cacheCleanerProvider;

  private f_2<AuthSession> sessionHandlerProvider;

  /**
   * Writes the activity's sessionHandler field from an AuthSession. The method name and the field
   * name differ.
   */
  public static void injectLogOutEvent(BaseActivity instance, AuthSession sessionHandler) {
    instance.sessionHandler = sessionHandler;
  }

  /**
   * The field named componentIconProvider receives the controller itself, not a provider of it.
   */
  public static void injectComponentIcon(BaseActivity instance,
      MemberIconController componentIcon) {
    instance.componentIconProvider = componentIcon;
  }

  public static void injectWebRequest(BaseActivity instance, ApiProviders webRequest) {
    instance.webRequest = webRequest;
  }

  public static void injectCastDialog(BaseActivity instance, CastMenuPopup castDialog) {
    instance.castDialog = castDialog;
  }
}
