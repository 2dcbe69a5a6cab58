/*
 * Assigns a Translator to an AvatarPickerFragment's translator field; a later call overwrites the
 * earlier value.
 */
package app.members;

import app.di.runtime.InjectionProvider;
import app.di2.Translator;
import app.norvator.tv.norvator.tvapi.members.AvatarPickerFragment;

public final class TranslatorInjector {

    private InjectionProvider<Translator> translatorProvider;

    public static void injectTranslator(AvatarPickerFragment instance, Translator translator) {
        instance.translator = translator;
    }
}
