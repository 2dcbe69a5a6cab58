/*
 * Sets the flavorConstants and translator fields of a GdprConsentFragment directly; each static
 * method writes one field, so both must be called to fill the fragment.
 */
package app.di.injection;

import app.di.runtime.InjectionProvider;
import app.config2.FeatureConfig;
import app.di2.Translator;

public final class MembersInjectors {
    private InjectionProvider<FeatureConfig> flavorConstantsKtProvider;
    private InjectionProvider<Translator> translatorProvider;

    public static void injectFlavorConstants(GdprConsentFragment instance, FeatureConfig flavorConstants) {
        instance.flavorConstants = flavorConstants;
    }

    public static void injectTranslator(GdprConsentFragment instance, Translator translator) {
        instance.translator = translator;
    }

}
