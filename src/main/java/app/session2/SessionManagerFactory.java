/*
 * Builds AmplitudeErrorDialogManager instances for dependency injection. The factory stores six
 * InjectionProvider objects, one for each manager constructor argument. Each call to get() pulls a
 * value from every provider and passes them to createSessionManager, which calls the constructor
 * directly. Factories can only be made through the static create method, because the constructor
 * is private. The factory keeps no other state, so every get() returns a new manager.
 */
package app.session2;

import kotlinx.coroutines.CoroutineScope;

import app.config.AppPreferences;

import app.di.runtime.InjectionProvider;

import android.app.Application;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import app.api.DeviceInfo2;

import app.config2.FeatureConfig;

public final class SessionManagerFactory implements InjectionProvider {

    /**
     * There is one provider per manager constructor argument, and get() reads them in the same
     * order the constructor takes them.
     */
    private final InjectionProvider<Application> applicationProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<UserDataProvider> userDataProvider;
    private final InjectionProvider<DeviceInfo2> requestsHelperProvider;
    private final InjectionProvider<CoroutineScope> scopeProvider;
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    /**
     * The constructor is private, so create is the only way to obtain a factory, and the providers
     * are stored without null checks.
     */
    private SessionManagerFactory(InjectionProvider<Application> applicationProvider,
                                  InjectionProvider<AppPreferences> sharedPrefsProvider,
                                  InjectionProvider<UserDataProvider> userDataProvider,
                                  InjectionProvider<DeviceInfo2> requestsHelperProvider,
                                  InjectionProvider<CoroutineScope> scopeProvider,
                                  InjectionProvider<FeatureConfig> flavorConstantsProvider) {

        this.applicationProvider = applicationProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.userDataProvider = userDataProvider;
        this.requestsHelperProvider = requestsHelperProvider;
        this.scopeProvider = scopeProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    /**
     * Wraps the six providers without calling any of them, so no dependency is resolved until
     * get() runs.
     */
    public static SessionManagerFactory create(InjectionProvider<Application> applicationProvider,
                                               InjectionProvider<AppPreferences> sharedPrefsProvider,
                                               InjectionProvider<UserDataProvider> userDataProvider,
                                               InjectionProvider<DeviceInfo2> requestsHelperProvider,
                                               InjectionProvider<CoroutineScope> scopeProvider,
                                               InjectionProvider<FeatureConfig> flavorConstantsProvider) {

        return new SessionManagerFactory(applicationProvider,
                sharedPrefsProvider,
                userDataProvider,
                requestsHelperProvider,
                scopeProvider,
                flavorConstantsProvider);
    }

    /**
     * Can be used without a factory instance when the caller already has the resolved
     * dependencies, and it only forwards the six values to the manager constructor.
     */
    public static AmplitudeErrorDialogManager createSessionManager(Application application,
                                                                   AppPreferences sharedPrefs,
                                                                   UserDataProvider userDataProvider,
                                                                   DeviceInfo2 requestsHelper,
                                                                   CoroutineScope scope,
                                                                   FeatureConfig flavorConstants) {

        return new AmplitudeErrorDialogManager(application,
                sharedPrefs,
                userDataProvider,
                requestsHelper,
                scope,
                flavorConstants);
    }

    /**
     * Resolves all six providers on every call, so providers that create new objects give each
     * manager its own fresh dependencies.
     */
    @Override
    public AmplitudeErrorDialogManager get() {
        return createSessionManager(applicationProvider.get(),
                sharedPrefsProvider.get(),
                userDataProvider.get(),
                requestsHelperProvider.get(),
                scopeProvider.get(),
                flavorConstantsProvider.get());
    }
}
