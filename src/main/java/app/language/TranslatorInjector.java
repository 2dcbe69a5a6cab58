/*
 * Sets a LanguageDialog's translator field directly to the given Translator, so that field must be
 * visible from this package.
 */
package app.language;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

public final class TranslatorInjector {

    private InjectionProvider<Translator> translatorProvider;

    public TranslatorInjector() {
    }

  public static void injectTranslator(LanguageDialog instance, Translator translator) {
    instance.translator = translator;
  }
}
