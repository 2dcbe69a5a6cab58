/*
 * Writes three dependencies straight into fields of a TopComponentToolbar: the icon controller,
 * the feature config and the translator. Each static method is a single assignment, and the
 * provider fields are not read by any of them.
 */
package app.navbar;

import app.di.runtime.InjectionProvider;

import app.config2.FeatureConfig;
import app.di2.Translator;
import app.member.icons.MemberIconController;
import app.norvator.tv.norvator.tvapi.TopComponentToolbar;

public final class ToolbarMembersInjector {
  private InjectionProvider<MemberIconController> iconProvider;

  private InjectionProvider<FeatureConfig> flavorConstantsProvider;

  private InjectionProvider<Translator> translatorProvider;

  /**
   * The toolbar keeps this exact controller object, since the assignment makes no copy.
   */
  public static void injectIcon(TopComponentToolbar instance, MemberIconController icon) {
    instance.icon = icon;
  }

  public static void injectFlavorConstants(TopComponentToolbar instance,
      FeatureConfig flavorConstants) {
    instance.flavorConstants = flavorConstants;
  }

  public static void injectTranslator(TopComponentToolbar instance, Translator translator) {
    instance.translator = translator;
  }
}
