/*
 * Builds a TimeLabelProvider from a Translator and a StateFlow of the preferred Locale. Both are
 * pulled from their providers on each get call and passed through newInstance, giving a new
 * instance per call.
 */
package app.di.factories;

import app.di.runtime.InjectionProvider;
import app.di2.Translator;
import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

public final class LocaleAwareFactory implements InjectionProvider<TimeLabelProvider> {

    private final InjectionProvider<Translator> translatorProvider;

    /**
     * Holds a provider of the flow itself, so the built object receives the StateFlow rather than
     * one Locale read from it.
     */
    private final InjectionProvider<StateFlow<Locale>> preferredLocaleProvider;

    private LocaleAwareFactory(InjectionProvider<Translator> translatorProvider,
                               InjectionProvider<StateFlow<Locale>> preferredLocaleProvider) {
        this.translatorProvider = translatorProvider;
        this.preferredLocaleProvider = preferredLocaleProvider;
    }

    /**
     * Only stores the providers; nothing is resolved until get.
     */
    public static LocaleAwareFactory create(
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<StateFlow<Locale>> preferredLocaleProvider) {
        return new LocaleAwareFactory(translatorProvider, preferredLocaleProvider);
    }

    public static TimeLabelProvider newInstance(Translator translator, StateFlow<Locale> preferredLocale) {
        return new TimeLabelProvider(translator, preferredLocale);
    }

    @Override
    public TimeLabelProvider get() {
        return newInstance(translatorProvider.get(), preferredLocaleProvider.get());
    }
}
