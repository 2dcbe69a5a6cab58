/*
 * Supplies a String from PlayerModule2.getStoredOrDefaultValue, given the FeatureConfig and
 * AppPreferences; get() resolves the config first, then the preferences, and routes the module's
 * answer through Preconditions2.checkProvidesResult. The value is computed again on each get(), so
 * a later call reflects whatever the module reads at that moment.
 */
package app.player.di;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.config2.FeatureConfig;
import app.config.AppPreferences;

public final class SharedPrefsStringFactory implements InjectionProvider {
    /**
     * PlayerModule2, a different module type from the PlayerModule the other player factories use.
     */
    private final PlayerModule2 module;
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private SharedPrefsStringFactory(PlayerModule2 module, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.module = module;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static SharedPrefsStringFactory create(PlayerModule2 module, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new SharedPrefsStringFactory(module, flavorConstantsProvider, sharedPrefsProvider);
    }

    /**
     * Static form for already-resolved arguments; get() reduces to this call.
     */
    public static String provideString(PlayerModule2 module, FeatureConfig flavorConstants, AppPreferences sharedPrefs) {
        return Preconditions2.checkProvidesResult(module.getStoredOrDefaultValue(flavorConstants, sharedPrefs));
    }

    @Override
    public String get() {
        return provideString(module, flavorConstantsProvider.get(), sharedPrefsProvider.get());
    }
}
