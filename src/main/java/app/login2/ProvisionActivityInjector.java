/*
 * Writes a given Translator straight into a SignInDialog's translator field, with no creation or
 * checking.
 */
package app.login2;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

public final class ProvisionActivityInjector {
    private InjectionProvider<Translator> translatorProvider;

    public static void injectTranslator(SignInDialog instance, Translator translator) {
        instance.translator = translator;
    }
}
