/*
 * Writes a feature config and a translator straight into fields of a MemberEditorFragment; each
 * static method sets one field and the two can be called in either order.
 */
package app.members;

import app.config2.FeatureConfig;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;
import app.norvator.tv.norvator.tvapi.members.MemberEditorFragment;

public final class FlavorTranslatorInjector {

    private InjectionProvider<FeatureConfig> flavorConstantsProvider;
    private InjectionProvider<Translator> translatorProvider;

    public static void injectFlavorConstants(MemberEditorFragment instance, FeatureConfig flavorConstants) {
        instance.flavorConstants = flavorConstants;
    }

    public static void injectTranslator(MemberEditorFragment instance, Translator translator) {
        instance.translator = translator;
    }
}
