/*
 * Hands out the player's locale flow: get() resolves AppPreferences from its provider, then
 * PlayerModule2.getLocaleFlow builds the flow from them and Preconditions2.checkProvidesResult
 * checks it.
 */
package app.player.di;

import app.config.AppPreferences;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;
import java.util.Locale;
import kotlinx.coroutines.flow.StateFlow;

/**
 * Supplies the player's locale flow through PlayerModule2.getLocaleFlow, from the stored language.
 */
public final class LocaleFlowFactory implements InjectionProvider<StateFlow<Locale>> {
    private final PlayerModule2 module;
    /**
     * Resolved only inside get(), not at construction, so the factory can be built before the
     * preferences are available.
     */
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private LocaleFlowFactory(PlayerModule2 module, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.module = module;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static LocaleFlowFactory create(PlayerModule2 module, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new LocaleFlowFactory(module, sharedPrefsProvider);
    }

    public static StateFlow<Locale> provideLocaleFlow(PlayerModule2 module, AppPreferences sharedPrefs) {
        return Preconditions2.checkProvidesResult(module.getLocaleFlow(sharedPrefs));
    }

    @Override
    public StateFlow<Locale> get() {
        // Each call resolves the preferences and asks the module again; whether callers share one
        // flow is decided by getLocaleFlow.
        return provideLocaleFlow(module, sharedPrefsProvider.get());
    }
}
