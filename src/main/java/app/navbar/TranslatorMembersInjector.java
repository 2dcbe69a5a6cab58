package app.navbar;

import P5.f_2;

import app.di2.Translator;

/**
 * Sets only the translator field on a TvApiFilterView.
 */
public final class TranslatorMembersInjector {
  private f_2<Translator> translatorProvider;

  public static void injectTranslator(TvApiFilterView instance, Translator translator) {
    instance.translator = translator;
  }
}
