package app.ui.translation;

import P5.f_2;

import app.di2.Translator;

import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView;

public final class TranslatorInjector {
    private f_2<Translator> translatorProvider;

    /**
     * Writes the field directly, so it must stay visible to this package.
     */
    public static void injectTranslator(AudioTextTrackSelectionView instance, Translator translator) {
        instance.translator = translator;
    }
}
