/*
 * Sets a Translator on a ScannerInformationActivity by writing its translator field directly. That
 * field must therefore be public, since the activity lives in another package.
 */
package app.login.reversepairing;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import app.norvator.tv.norvator.login.qr.ScannerInformationActivity;

public final class ScannerInformationInjector {
    private InjectionProvider<Translator> translatorProvider;

    public static void injectTranslator(ScannerInformationActivity instance, Translator translator) {
        instance.translator = translator;
    }
}
