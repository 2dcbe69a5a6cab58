/*
 * Builds ChromecastCastView objects for the injection runtime. create captures ten providers, and
 * each get call asks every provider for a current value and passes the ten results, in a fixed
 * order, through newPresenter to the view's constructor. The factory keeps no view of its own, so
 * every get yields a new view. Whether the dependencies inside those views are shared depends on
 * the providers handed to create. newPresenter can also be called directly when the caller already
 * holds the dependencies.
 */
package app.cast.factory;

import cast.CastPlayer;
import app.cast2.CastViewRepository;
import app.cast3.StopMarkerFlowDelegate;
import app.config.AppPreferences;
import kotlinx.coroutines.CoroutineScope;
import app.devices.repository.TvApiService;
import app.di.runtime.InjectionProvider;
import app.language2.LanguageManager;
import accessibility.AccessibilityHelper;

import com.google.android.gms.cast.framework.CastContext;
import com.google.gson.Gson;

/**
 * Implementing InjectionProvider lets the factory be handed wherever an
 * InjectionProvider<ChromecastCastView> is accepted.
 */
public final class CastPresenterFactory implements InjectionProvider<ChromecastCastView> {
    /**
     * Fields hold providers, not values, so each dependency is resolved only when get runs, not
     * when the factory is built.
     */
    private final InjectionProvider<CastPlayer> mirrorHandlerProvider;
    private final InjectionProvider<TvApiService> tvApiTransactionProvider;
    private final InjectionProvider<CastViewRepository> castDevicesRepositoryProvider;
    private final InjectionProvider<CastContext> castContextProvider;
    private final InjectionProvider<Gson> gsonProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    private final InjectionProvider<StopMarkerFlowDelegate> castStopMarkerEventProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<LanguageManager> langHelperProvider;
    private final InjectionProvider<AccessibilityHelper> accessibilityHelperProvider;

    /**
     * Private so construction goes through create; it only stores the providers and calls none of
     * them.
     */
    private CastPresenterFactory(InjectionProvider<CastPlayer> mirrorHandlerProvider,
                                 InjectionProvider<TvApiService> tvApiTransactionProvider,
                                 InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
                                 InjectionProvider<CastContext> castContextProvider,
                                 InjectionProvider<Gson> gsonProvider,
                                 InjectionProvider<CoroutineScope> scopeProvider,
                                 InjectionProvider<StopMarkerFlowDelegate> castStopMarkerEventProvider,
                                 InjectionProvider<AppPreferences> sharedPrefsProvider,
                                 InjectionProvider<LanguageManager> langHelperProvider,
                                 InjectionProvider<AccessibilityHelper> accessibilityHelperProvider) {
        this.mirrorHandlerProvider = mirrorHandlerProvider;
        this.tvApiTransactionProvider = tvApiTransactionProvider;
        this.castDevicesRepositoryProvider = castDevicesRepositoryProvider;
        this.castContextProvider = castContextProvider;
        this.gsonProvider = gsonProvider;
        this.scopeProvider = scopeProvider;
        this.castStopMarkerEventProvider = castStopMarkerEventProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.langHelperProvider = langHelperProvider;
        this.accessibilityHelperProvider = accessibilityHelperProvider;
    }

    /**
     * Does no null checks, so a null provider is accepted here and only fails, with a
     * NullPointerException, when get dereferences it.
     */
    public static CastPresenterFactory create(InjectionProvider<CastPlayer> mirrorHandlerProvider,
                                              InjectionProvider<TvApiService> tvApiTransactionProvider,
                                              InjectionProvider<CastViewRepository> castDevicesRepositoryProvider,
                                              InjectionProvider<CastContext> castContextProvider,
                                              InjectionProvider<Gson> gsonProvider,
                                              InjectionProvider<CoroutineScope> scopeProvider,
                                              InjectionProvider<StopMarkerFlowDelegate> castStopMarkerEventProvider,
                                              InjectionProvider<AppPreferences> sharedPrefsProvider,
                                              InjectionProvider<LanguageManager> langHelperProvider,
                                              InjectionProvider<AccessibilityHelper> accessibilityHelperProvider) {
        return new CastPresenterFactory(mirrorHandlerProvider, tvApiTransactionProvider,
                castDevicesRepositoryProvider, castContextProvider, gsonProvider,
                scopeProvider, castStopMarkerEventProvider, sharedPrefsProvider,
                langHelperProvider, accessibilityHelperProvider);
    }

    /**
     * The parameter order mirrors ChromecastCastView's constructor, and get passes its ten values
     * in this same sequence, so reordering one means reordering the other.
     */
    public static ChromecastCastView newPresenter(CastPlayer mirrorHandler,
                                                  TvApiService tvApiTransaction,
                                                  CastViewRepository castDevicesRepository,
                                                  CastContext castContext, Gson gson,
                                                  CoroutineScope scope,
                                                  StopMarkerFlowDelegate castStopMarkerEvent,
                                                  AppPreferences sharedPrefs,
                                                  LanguageManager langHelper,
                                                  AccessibilityHelper accessibilityHelper) {
        return new ChromecastCastView(mirrorHandler, tvApiTransaction, castDevicesRepository,
                castContext, gson, scope, castStopMarkerEvent,
                sharedPrefs, langHelper, accessibilityHelper);
    }

    @Override
    public ChromecastCastView get() {
        // The providers are called left to right in argument order, mirror handler first and
        // accessibility helper last. If any get throws, the remaining providers are not asked and
        // no view is built.
        return newPresenter(mirrorHandlerProvider.get(), tvApiTransactionProvider.get(),
                castDevicesRepositoryProvider.get(), castContextProvider.get(), gsonProvider.get(),
                scopeProvider.get(), castStopMarkerEventProvider.get(),
                sharedPrefsProvider.get(), langHelperProvider.get(), accessibilityHelperProvider.get());
    }
}
