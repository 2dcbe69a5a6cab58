/*
 * Sets seven dependencies on a DetailsAdapter through static methods, one per field, each
 * assigning its argument straight to a field of the adapter. DetailsAdapter is imported from
 * another package, so those fields must be public for these assignments to compile. The setters
 * keep no state, can run in any order, and overwrite whatever the field held, storing null as
 * given.
 */
package app.di.injectors;

import app.cache.AssetDataLoader;

import app.config.AppPreferences;

import app.config2.FeatureConfig;

import app.di.runtime.InjectionProvider;

import app.di2.PermissionChecker;
import app.di2.Translator;

import app.episodes.SeriesTitleResolver;

import app.norvator.tv.norvator.tvapi.details.DetailsAdapter;

import kotlinx.coroutines.flow.StateFlow;

import java.util.Locale;

public final class DetailsMembersInjector {
    private InjectionProvider<AssetDataLoader> assetDataCollectorProvider;

    private InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private InjectionProvider<PermissionChecker> permissionManagerProvider;

    private InjectionProvider<StateFlow<Locale>> preferredLocaleProvider;

    private InjectionProvider<SeriesTitleResolver> seriesVodSubtitleProvider;

    private InjectionProvider<AppPreferences> sharedPrefsProvider;

    private InjectionProvider<Translator> translatorProvider;

    public static void injectAssetDataCollector(DetailsAdapter instance,
            AssetDataLoader assetDataCollector) {
        instance.assetDataCollector = assetDataCollector;
    }

    public static void injectFlavorConstants(DetailsAdapter instance,
            FeatureConfig flavorConstants) {
        instance.flavorConstants = flavorConstants;
    }

    public static void injectPermissionManager(DetailsAdapter instance,
            PermissionChecker permissionManager) {
        instance.permissionManager = permissionManager;
    }

    /**
     * The adapter receives a read-only StateFlow<Locale>, a different type from the
     * StateHolder<Locale> that PurchaseViewModel is given.
     */
    public static void injectPreferredLocale(DetailsAdapter instance,
            StateFlow<Locale> preferredLocale) {
        instance.preferredLocale = preferredLocale;
    }

    /**
     * Takes a SeriesTitleResolver and stores it in the field named seriesVodSubtitleProvider; the
     * method name drops the Provider suffix.
     */
    public static void injectSeriesVodSubtitle(DetailsAdapter instance,
            SeriesTitleResolver seriesVodSubtitleProvider) {
        instance.seriesVodSubtitleProvider = seriesVodSubtitleProvider;
    }

    public static void injectSharedPrefs(DetailsAdapter instance, AppPreferences sharedPrefs) {
        instance.sharedPrefs = sharedPrefs;
    }

    public static void injectTranslator(DetailsAdapter instance, Translator translator) {
        instance.translator = translator;
    }
}
