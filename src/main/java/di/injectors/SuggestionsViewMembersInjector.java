/*
 * Static helpers that set a SuggestionsView's asset loader, preferred-locale flow and translator
 * by writing its fields directly. Those fields must stay public because the view lives in another
 * package. Each call replaces the earlier value.
 */
package di.injectors;

import app.cache.AssetDataLoader;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import app.norvator.tv.norvator.player.suggestions.SuggestionsView;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

public final class SuggestionsViewMembersInjector {
    public static void injectAssetDataCollector(SuggestionsView suggestionsView, AssetDataLoader assetDataLoader) {
        suggestionsView.assetDataCollector = assetDataLoader;
    }

    public static void injectPreferredLocale(SuggestionsView suggestionsView, StateFlow<Locale> preferredLocale) {
        // The StateFlow itself is stored, not its current value, so the view can read the latest
        // locale whenever it needs it.
        suggestionsView.preferredLocale = preferredLocale;
    }

    public static void injectTranslator(SuggestionsView suggestionsView, Translator translator) {
        suggestionsView.translator = translator;
    }

    private InjectionProvider<AssetDataLoader> assetDataCollectorProvider;

    private InjectionProvider<StateFlow<Locale>> preferredLocaleProvider;

    private InjectionProvider<Translator> translatorProvider;
}
