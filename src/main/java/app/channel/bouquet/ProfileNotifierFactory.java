/*
 * Produces a ProfileNotifier by passing ten values to ServiceFactory.createProvisionProcess: an
 * API service, provision settings, a consent manager, a coroutine scope, a session initializer, a
 * resume-event Flow, a dispatcher, a version code, preferences and an entitlements repository.
 * create only records the module and the ten providers. get resolves every provider, unboxes the
 * version code and calls the static provide. provide returns the module's result through
 * Preconditions2.checkProvidesResult. Nothing is cached between calls.
 */
package app.channel.bouquet;

import kotlinx.coroutines.CoroutineDispatcher;

import kotlinx.coroutines.CoroutineScope;

import kotlinx.coroutines.flow.Flow;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.consent.ConsentManager;

import app.navbar.ProvisionSettingsRepository;

import app.amplitude.SessionInitializer;

import kotlin.Unit;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

/**
 * Builds a ProfileNotifier through ServiceFactory.createProvisionProcess from ten dependencies.
 * Several field names do not match the types they supply, so go by the declared types.
 */
public final class ProfileNotifierFactory implements InjectionProvider {
    /**
     * Used directly on every call, so every ProfileNotifier comes from this one ServiceFactory.
     */
    private final ServiceFactory module;
    /**
     * Supplies the TvApiService, the first argument after the module.
     */
    private final InjectionProvider<TvApiService> transactionProvider;
    /**
     * Despite its name, it supplies the ProvisionSettingsRepository.
     */
    private final InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider;
    /**
     * Despite its name, this field supplies the ConsentManager argument.
     */
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;
    /**
     * Supplies the CoroutineScope, the fourth argument to createProvisionProcess.
     */
    private final InjectionProvider<CoroutineScope> scopeProvider;
    /**
     * Supplies the SessionInitializer, which createProvisionProcess receives fifth.
     */
    private final InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider;
    /**
     * Provides a Flow of Unit, which is passed as the resume-process event.
     */
    private final InjectionProvider<Flow<Unit>> resumeProcessEventProvider;
    /**
     * Supplies a CoroutineDispatcher, separate from the CoroutineScope that scopeProvider
     * supplies; both reach createProvisionProcess.
     */
    private final InjectionProvider<CoroutineDispatcher> dispatcherProvider;
    /**
     * Boxed Integer, unboxed in get.
     */
    private final InjectionProvider<Integer> versionCodeProvider;
    /**
     * Supplies the AppPreferences, ninth in createProvisionProcess's argument list.
     */
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;
    /**
     * Supplies the EntitlementsRepository, which is passed last.
     */
    private final InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider;

    /**
     * Private, so instances come only through create. It assigns each argument to the field of the
     * same name and calls nothing.
     */
    private ProfileNotifierFactory(ServiceFactory module, InjectionProvider<TvApiService> transactionProvider, InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider, InjectionProvider<Flow<Unit>> resumeProcessEventProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider, InjectionProvider<Integer> versionCodeProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider) {
        this.module = module;
        this.transactionProvider = transactionProvider;
        this.systemPropertiesMergerProvider = systemPropertiesMergerProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.scopeProvider = scopeProvider;
        this.amplitudeSessionHandlerProvider = amplitudeSessionHandlerProvider;
        this.resumeProcessEventProvider = resumeProcessEventProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.versionCodeProvider = versionCodeProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
    }

    /**
     * Parameters follow the constructor's order exactly, including provisionRepositoryProvider as
     * the source of the ConsentManager.
     */
    public static ProfileNotifierFactory create(ServiceFactory serviceFactory, InjectionProvider<TvApiService> transactionProvider, InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<CoroutineScope> scopeProvider, InjectionProvider<SessionInitializer> amplitudeSessionHandlerProvider, InjectionProvider<Flow<Unit>> resumeProcessEventProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider, InjectionProvider<Integer> versionCodeProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider) {
        return new ProfileNotifierFactory(serviceFactory, transactionProvider, systemPropertiesMergerProvider, provisionRepositoryProvider, scopeProvider, amplitudeSessionHandlerProvider, resumeProcessEventProvider, dispatcherProvider, versionCodeProvider, sharedPrefsProvider, msqEntitlementsControllerProvider);
    }

    /**
     * Static, so callers can pass resolved values directly. The ten arguments after serviceFactory
     * must keep createProvisionProcess's order. Three of them, tvApiService, appPreferences and
     * entitlementsRepository, sit far apart, so they are easy to misplace when editing.
     */
    public static ProfileNotifier provide(ServiceFactory serviceFactory, TvApiService tvApiService, ProvisionSettingsRepository provisionSettingsRepository, ConsentManager consentManager, CoroutineScope coroutineScope, SessionInitializer sessionInitializer, Flow<Unit> resumeProcessEvent, CoroutineDispatcher coroutineDispatcher, int versionCode, AppPreferences appPreferences, EntitlementsRepository entitlementsRepository) {
        // versionCode arrives here as a primitive int, so provide itself never receives a null
        // version code.
        return Preconditions2.checkProvidesResult(serviceFactory.createProvisionProcess(tvApiService, provisionSettingsRepository, consentManager, coroutineScope, sessionInitializer, resumeProcessEvent, coroutineDispatcher, versionCode, appPreferences, entitlementsRepository));
    }

    /**
     * Providers are asked left to right in field order. So if the version code is null, the seven
     * providers before it and the version code provider itself have already been called, and the
     * last two are never asked.
     */
    @Override
    public ProfileNotifier get() {
        // Calling intValue on the Integer throws NullPointerException if versionCodeProvider
        // yields null. Each call re-queries all ten providers and calls provide again.
        return provide(this.module, this.transactionProvider.get(), this.systemPropertiesMergerProvider.get(), this.provisionRepositoryProvider.get(), this.scopeProvider.get(), this.amplitudeSessionHandlerProvider.get(), this.resumeProcessEventProvider.get(), this.dispatcherProvider.get(), this.versionCodeProvider.get().intValue(), this.sharedPrefsProvider.get(), this.msqEntitlementsControllerProvider.get());
    }
}
