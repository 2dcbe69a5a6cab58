/*
 * Builds AppLifecycleObserver objects for the injection runtime. The of method wraps five
 * providers in a factory, and get pulls one value from each and passes them to newInstance, which
 * calls the observer constructor. newInstance can also be called directly with ready values. Each
 * get call constructs a new observer, and whether the dependencies are shared depends on what each
 * provider returns.
 */
package app.cache;

import kotlinx.coroutines.CoroutineScope;

import app.config.AppPreferences;

import app.config2.FeatureConfig;

import app.di.runtime.InjectionProvider;

import app.navbar.MutableBooleanFlowDelegate;

import android.app.Application;

public final class AppLifecycleObserverFactory implements InjectionProvider {


    private final InjectionProvider<Application> applicationProvider;

    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<CoroutineScope> scopeProvider;

    private final InjectionProvider<MutableBooleanFlowDelegate> appStateEventProvider;

    /**
     * The constructor is private, so factories come only from of, which stores the five providers
     * unchanged.
     */
    private AppLifecycleObserverFactory(
            InjectionProvider<Application> applicationProvider,
            InjectionProvider<FeatureConfig> flavorConstantsProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<CoroutineScope> scopeProvider,
            InjectionProvider<MutableBooleanFlowDelegate> appStateEventProvider) {
        this.applicationProvider = applicationProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.scopeProvider = scopeProvider;
        this.appStateEventProvider = appStateEventProvider;
    }

    /**
     * The argument order here matches the AppLifecycleObserver constructor, so keep the two in
     * step when that constructor changes.
     */
    public static AppLifecycleObserver newInstance(Application application, FeatureConfig flavorConstants,
                                                   AppPreferences sharedPrefs, CoroutineScope scope, MutableBooleanFlowDelegate appStateEvent) {
        return new AppLifecycleObserver(application, flavorConstants, sharedPrefs, scope,
                appStateEvent);
    }

    public static AppLifecycleObserverFactory of(
            InjectionProvider<Application> applicationProvider,
            InjectionProvider<FeatureConfig> flavorConstantsProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<CoroutineScope> scopeProvider,
            InjectionProvider<MutableBooleanFlowDelegate> appStateEventProvider) {
        return new AppLifecycleObserverFactory(
                applicationProvider,
                flavorConstantsProvider,
                sharedPrefsProvider,
                scopeProvider,
                appStateEventProvider);
    }

    @Override
    public AppLifecycleObserver get() {
        // Each provider is queried once per call, in field order, and its value fills the matching
        // newInstance parameter.
        return newInstance(
                applicationProvider.get(),

                flavorConstantsProvider.get(),

                sharedPrefsProvider.get(),

                scopeProvider.get(),

                appStateEventProvider.get()
        );
    }
}
