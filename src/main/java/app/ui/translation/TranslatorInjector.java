/*
 * Sets a track-selection view's translator field from outside, after the view has been
 * constructed.
 */
package app.ui.translation;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import app.norvator.tv.norvator.player.ui.mediatracks.AudioTextTrackSelectionView;

public final class TranslatorInjector {
    private InjectionProvider<Translator> translatorProvider;

    public static void injectTranslator(AudioTextTrackSelectionView instance, Translator translator) {
        // Any translator already set is replaced, and a null instance throws NullPointerException.
        instance.translator = translator;
    }
}
