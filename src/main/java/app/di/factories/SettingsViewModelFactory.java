/*
 * Builds an AssetLabelsProvider from a Translator, app preferences, a translations flow, an
 * entitlements repository and a CoroutineScope. create keeps the five providers. Each get call
 * resolves all of them in that order and passes the values positionally to newInstance, which
 * constructs a new AssetLabelsProvider every time.
 */
package app.di.factories;

import app.channel.bouquet.EntitlementsRepository;
import app.config.AppPreferences;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;
import app.translations.TranslationsFlow;
import kotlinx.coroutines.CoroutineScope;

public final class SettingsViewModelFactory implements InjectionProvider {

    private final InjectionProvider<Translator> translatorProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    /**
     * Supplies the TranslationsFlow passed as the third argument, between preferences and
     * entitlements.
     */
    private final InjectionProvider<TranslationsFlow> newTranslationsEventProvider;

    private final InjectionProvider<EntitlementsRepository> entitlementsControllerProvider;

    /**
     * The CoroutineScope is passed on unchanged, last among the five constructor arguments.
     */
    private final InjectionProvider<CoroutineScope> scopeProvider;

    /**
     * Private; use create, which forwards its five arguments in the same order.
     */
    private SettingsViewModelFactory(InjectionProvider<Translator> translatorProvider,
                                     InjectionProvider<AppPreferences> sharedPrefsProvider,
                                     InjectionProvider<TranslationsFlow> newTranslationsEventProvider,
                                     InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
                                     InjectionProvider<CoroutineScope> scopeProvider) {
        this.translatorProvider = translatorProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.newTranslationsEventProvider = newTranslationsEventProvider;
        this.entitlementsControllerProvider = entitlementsControllerProvider;
        this.scopeProvider = scopeProvider;
    }

    public static SettingsViewModelFactory create(
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<TranslationsFlow> newTranslationsEventProvider,
            InjectionProvider<EntitlementsRepository> entitlementsControllerProvider,
            InjectionProvider<CoroutineScope> scopeProvider) {
        return new SettingsViewModelFactory(translatorProvider, sharedPrefsProvider, newTranslationsEventProvider, entitlementsControllerProvider, scopeProvider);
    }

    /**
     * Lets a caller that already holds the five dependencies build the object without providers.
     * The five parameter types all differ, so a reordered call fails to compile rather than wiring
     * the wrong value.
     */
    public static AssetLabelsProvider newInstance(Translator translator, AppPreferences sharedPrefs, TranslationsFlow newTranslationsEvent, EntitlementsRepository entitlementsController, CoroutineScope scope) {
        return new AssetLabelsProvider(translator, sharedPrefs, newTranslationsEvent, entitlementsController, scope);
    }

    @Override
    public AssetLabelsProvider get() {
        // Each provider is asked exactly once per call, left to right; if one throws, those after
        // it are not called and no object is built.
        return newInstance(translatorProvider.get(), sharedPrefsProvider.get(), newTranslationsEventProvider.get(), entitlementsControllerProvider.get(), scopeProvider.get());
    }
}
