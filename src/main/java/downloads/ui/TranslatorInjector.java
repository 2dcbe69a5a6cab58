/*
 * Sets a DownloadQualityFragment's factory field to the given Translator through the static
 * injectTranslator method.
 */
package downloads.ui;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

public final class TranslatorInjector {
    private InjectionProvider<Translator> translatorProvider;

    public static void injectTranslator(DownloadQualityFragment downloadQualityFragment, Translator translator) {
        downloadQualityFragment.factory = translator;
    }
}
