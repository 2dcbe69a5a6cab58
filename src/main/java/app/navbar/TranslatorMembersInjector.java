package app.navbar;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

/**
 * Sets the translator field of a TvApiFilterView with one plain assignment.
 */
public final class TranslatorMembersInjector {
  private InjectionProvider<Translator> translatorProvider;

  public static void injectTranslator(TvApiFilterView instance, Translator translator) {
    instance.translator = translator;
  }
}
