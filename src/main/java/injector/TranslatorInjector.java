/*
 * Offers a static setter that assigns a Translator to an EpisodeCollection's translator field,
 * replacing any earlier value.
 */
package injector;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

public final class TranslatorInjector {
    private InjectionProvider<Translator> translatorProvider;

    public static void injectTranslator(EpisodeCollection instance, Translator translator) {
        instance.translator = translator;
    }
}
