/*
 * Offers two static setters that assign AppPreferences and a Translator directly to a
 * RegionSelectorFragment's fields, each overwriting any earlier value.
 */
package injection;

import app.config.AppPreferences;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

public final class ViewInjector {
    private InjectionProvider<AppPreferences> sharedPrefsProvider;

    private InjectionProvider<Translator> translatorProvider;

    /**
     * Independent of injectTranslator, so the two setters can run in either order.
     */
    public static void injectSharedPrefs(RegionSelectorFragment instance, AppPreferences sharedPrefs) {
        instance.sharedPrefs = sharedPrefs;
    }

    public static void injectTranslator(RegionSelectorFragment instance, Translator translator) {
        instance.translator = translator;
    }
}
