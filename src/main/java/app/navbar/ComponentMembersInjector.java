/*
 * Copies ready-made dependencies straight into fields of a BaseActivity. Each static inject method
 * takes the activity and one value and assigns it, with no null check and no return value. The
 * methods never read this class's provider fields, so the caller resolves each value and passes it
 * in. Each method writes a different activity field, so their relative order does not change the
 * result.
 */
package app.navbar;

import app.di.runtime.InjectionProvider;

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
import kotlinx.coroutines.flow.MutableStateFlow;

public final class ComponentMembersInjector {
  private InjectionProvider<InternalSessionHandler> logOutEventProvider;

  private InjectionProvider<MemberIconController> componentIconProvider;

  private InjectionProvider<ApiProviders> webRequestProvider;

  private InjectionProvider<ConsentManager> provisionRepositoryProvider;

  private InjectionProvider<CastMenuPopup> castDialogProvider;

  private InjectionProvider<Translator> translatorProvider;

  private InjectionProvider<PermissionChecker> permissionManagerProvider;

  private InjectionProvider<MutableStateFlow<Consumable<InAppAction>>> zenvotoEventFlowProvider;

  private InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

  private InjectionProvider<DeepLinkResolver> deepLinkManagerProvider;

  private InjectionProvider<EntitlementChecker> canPlayAssetProvider;

  private InjectionProvider<AppPreferences> sharedPrefsProvider;

  private InjectionProvider<CacheInvalidator> cacheCleanerProvider;

  private InjectionProvider<AuthSession> sessionHandlerProvider;

  /**
   * Writes the given AuthSession into the activity's sessionHandler field; calling it again simply
   * replaces the earlier value.
   */
  public static void injectLogOutEvent(BaseActivity instance, AuthSession sessionHandler) {
    instance.sessionHandler = sessionHandler;
  }

  /**
   * The controller itself is stored in the activity field named componentIconProvider; no provider
   * object is created or wrapped around it here.
   */
  public static void injectComponentIcon(BaseActivity instance,
      MemberIconController componentIcon) {
    instance.componentIconProvider = componentIcon;
  }

  /**
   * Plain assignment of the API providers object to the activity's webRequest field.
   */
  public static void injectWebRequest(BaseActivity instance, ApiProviders webRequest) {
    instance.webRequest = webRequest;
  }

  /**
   * Stores the cast popup as given; it is not copied here, so the activity shares the caller's
   * instance.
   */
  public static void injectCastDialog(BaseActivity instance, CastMenuPopup castDialog) {
    instance.castDialog = castDialog;
  }
}
