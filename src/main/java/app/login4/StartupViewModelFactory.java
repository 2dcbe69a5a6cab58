/*
 * Builds the LoginViewModel for the injection runtime from twenty stored providers. The private
 * constructor only keeps them. get() resolves all of them and passes the values to newInstance,
 * which calls the LoginViewModel constructor with the same twenty arguments in the same order. Two
 * providers yield types built by app.login3 factories, OnnetAuthorizer and TokenLoginService. When
 * those bindings are backed by GetOnnetAuthorizationTokenUseCaseFactory and
 * LoginByTokenUseCaseFactory, one get() here also builds those objects and resolves their own
 * providers.
 */
package app.login4;

import app.session.LoginStateChecker;

import kotlinx.coroutines.CoroutineDispatcher;

import app.config.AppPreferences;

import app.channel.bouquet.ProfileNotifier;

import app.di2.Translator;

import app.norvator.tv.norvator.migration_process.migration.MigrationChecker;

import app.norvator.tv.norvator.migration_process.migration.MigrationStateFlow;

import app.norvator.tv.norvator.migration_process.rebranding.DelegatingStateFlow;

import app.consent.ConsentManager;

import app.session.LoginRepository;

import app.config2.FeatureConfig;

import app.messaging.MessagingTokenManager;

import app.cacheregistry.CacheInvalidator;

import app.zenvoto.ZenvotoPushApi;

import app.session.LoginFlow;

import app.navbar.BackoffOsdState;

import app.session.SessionEndHandler;

import app.login3.OnnetAuthorizer;

import app.login3.TokenLoginService;

import app.session.DemoAuthService;

import app.di.runtime.InjectionProvider;

import login.LoginViewModel;

/**
 * Adding or removing a dependency means changing five places together: the field, the constructor,
 * create, the argument list in get(), and newInstance. All twenty parameter types differ, so a
 * swapped pair of arguments is normally a compile error rather than a silent mix-up.
 */
public final class StartupViewModelFactory implements InjectionProvider<LoginViewModel> {
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<ProfileNotifier> profileControllerProvider;

    private final InjectionProvider<LoginRepository> logInUseCaseProvider;

    private final InjectionProvider<LoginStateChecker> memberSelectionUseCaseProvider;

    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    private final InjectionProvider<MessagingTokenManager> firebaseInitializerProvider;

    /**
     * The dispatcher is a dependency like the rest. The binding behind this provider, not this
     * factory, decides which dispatcher LoginViewModel receives.
     */
    private final InjectionProvider<CoroutineDispatcher> dispatcherProvider;

    private final InjectionProvider<CacheInvalidator> cacheCleanerProvider;

    private final InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

    private final InjectionProvider<LoginFlow> sessionInvalidatorProvider;

    private final InjectionProvider<BackoffOsdState> backoffEventProvider;

    private final InjectionProvider<SessionEndHandler> backFromLoginUseCaseProvider;

    /**
     * Typed InjectionProvider<OnnetAuthorizer>, which GetOnnetAuthorizationTokenUseCaseFactory
     * implements, so that factory can be passed here as is.
     */
    private final InjectionProvider<OnnetAuthorizer> getOnnetAuthorizationTokenUseCaseProvider;

    /**
     * Typed InjectionProvider<TokenLoginService>, which LoginByTokenUseCaseFactory implements, so
     * that factory fits here directly.
     */
    private final InjectionProvider<TokenLoginService> loginByTokenUseCaseProvider;

    private final InjectionProvider<DemoAuthService> authenticatorProvider;

    private final InjectionProvider<Translator> translatorProvider;

    /**
     * Like the migration flow below, this is resolved on every get(). Each LoginViewModel receives
     * whatever instance the binding yields, and with a shared binding all of them receive the same
     * one.
     */
    private final InjectionProvider<DelegatingStateFlow> rebrandingEventProvider;

    private final InjectionProvider<MigrationChecker> migrationUseCaseProvider;

    private final InjectionProvider<MigrationStateFlow> migrationEventProvider;

    /**
     * Private and called only by create. It stores the providers without calling get() on any of
     * them, so building the factory cannot fail because of a dependency.
     */
    private StartupViewModelFactory(InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<ProfileNotifier> profileControllerProvider, InjectionProvider<LoginRepository> logInUseCaseProvider, InjectionProvider<LoginStateChecker> memberSelectionUseCaseProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<MessagingTokenManager> firebaseInitializerProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider, InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider, InjectionProvider<LoginFlow> sessionInvalidatorProvider, InjectionProvider<BackoffOsdState> backoffEventProvider, InjectionProvider<SessionEndHandler> backFromLoginUseCaseProvider, InjectionProvider<OnnetAuthorizer> getOnnetAuthorizationTokenUseCaseProvider, InjectionProvider<TokenLoginService> loginByTokenUseCaseProvider, InjectionProvider<DemoAuthService> authenticatorProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<DelegatingStateFlow> rebrandingEventProvider, InjectionProvider<MigrationChecker> migrationUseCaseProvider, InjectionProvider<MigrationStateFlow> migrationEventProvider) {
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.profileControllerProvider = profileControllerProvider;
        this.logInUseCaseProvider = logInUseCaseProvider;
        this.memberSelectionUseCaseProvider = memberSelectionUseCaseProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.firebaseInitializerProvider = firebaseInitializerProvider;
        this.dispatcherProvider = dispatcherProvider;
        this.cacheCleanerProvider = cacheCleanerProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.sessionInvalidatorProvider = sessionInvalidatorProvider;
        this.backoffEventProvider = backoffEventProvider;
        this.backFromLoginUseCaseProvider = backFromLoginUseCaseProvider;
        this.getOnnetAuthorizationTokenUseCaseProvider = getOnnetAuthorizationTokenUseCaseProvider;
        this.loginByTokenUseCaseProvider = loginByTokenUseCaseProvider;
        this.authenticatorProvider = authenticatorProvider;
        this.translatorProvider = translatorProvider;
        this.rebrandingEventProvider = rebrandingEventProvider;
        this.migrationUseCaseProvider = migrationUseCaseProvider;
        this.migrationEventProvider = migrationEventProvider;
    }

    @Override
    public LoginViewModel get() {
        // Arguments are evaluated left to right, so providers are asked in field order, from
        // provisionRepositoryProvider to migrationEventProvider. If one throws, the later ones are
        // never asked and no LoginViewModel is created. Each call makes a new LoginViewModel, and
        // whether its dependencies are new or shared depends on each provider's binding.
        return newInstance(provisionRepositoryProvider.get(), sharedPrefsProvider.get(), profileControllerProvider.get(), logInUseCaseProvider.get(), memberSelectionUseCaseProvider.get(), flavorConstantsProvider.get(), firebaseInitializerProvider.get(), dispatcherProvider.get(), cacheCleanerProvider.get(), zenvotoHelperProvider.get(), sessionInvalidatorProvider.get(), backoffEventProvider.get(), backFromLoginUseCaseProvider.get(), getOnnetAuthorizationTokenUseCaseProvider.get(), loginByTokenUseCaseProvider.get(), authenticatorProvider.get(), translatorProvider.get(), rebrandingEventProvider.get(), migrationUseCaseProvider.get(), migrationEventProvider.get());
    }

    /**
     * Takes the providers in the same order as the constructor and performs no checks. A null
     * provider therefore surfaces only as an exception when get() runs.
     */
    public static StartupViewModelFactory create(InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<ProfileNotifier> profileControllerProvider, InjectionProvider<LoginRepository> logInUseCaseProvider, InjectionProvider<LoginStateChecker> memberSelectionUseCaseProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<MessagingTokenManager> firebaseInitializerProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider, InjectionProvider<CacheInvalidator> cacheCleanerProvider, InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider, InjectionProvider<LoginFlow> sessionInvalidatorProvider, InjectionProvider<BackoffOsdState> backoffEventProvider, InjectionProvider<SessionEndHandler> backFromLoginUseCaseProvider, InjectionProvider<OnnetAuthorizer> getOnnetAuthorizationTokenUseCaseProvider, InjectionProvider<TokenLoginService> loginByTokenUseCaseProvider, InjectionProvider<DemoAuthService> authenticatorProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<DelegatingStateFlow> rebrandingEventProvider, InjectionProvider<MigrationChecker> migrationUseCaseProvider, InjectionProvider<MigrationStateFlow> migrationEventProvider) {
        return new StartupViewModelFactory(provisionRepositoryProvider, sharedPrefsProvider, profileControllerProvider, logInUseCaseProvider, memberSelectionUseCaseProvider, flavorConstantsProvider, firebaseInitializerProvider, dispatcherProvider, cacheCleanerProvider, zenvotoHelperProvider, sessionInvalidatorProvider, backoffEventProvider, backFromLoginUseCaseProvider, getOnnetAuthorizationTokenUseCaseProvider, loginByTokenUseCaseProvider, authenticatorProvider, translatorProvider, rebrandingEventProvider, migrationUseCaseProvider, migrationEventProvider);
    }

    /**
     * Lets a caller that already holds the twenty concrete values build a LoginViewModel without
     * providers. get() also constructs through this method, so a change to the LoginViewModel
     * constructor needs matching changes here and in get().
     */
    public static LoginViewModel newInstance(ConsentManager provisionRepository, AppPreferences sharedPrefs, ProfileNotifier profileNotifier, LoginRepository logInUseCase, LoginStateChecker memberSelectionUseCase, FeatureConfig flavorConstants, MessagingTokenManager firebaseInitializer, CoroutineDispatcher dispatcher, CacheInvalidator cacheCleaner, ZenvotoPushApi zenvotoHelper, LoginFlow sessionInvalidator, BackoffOsdState backoffEvent, SessionEndHandler backFromLoginUseCase, OnnetAuthorizer getOnnetAuthorizationTokenUseCase, TokenLoginService loginByTokenUseCase, DemoAuthService authenticator, Translator translator, DelegatingStateFlow rebrandingEvent, MigrationChecker migrationUseCase, MigrationStateFlow migrationEvent) {
        return new LoginViewModel(provisionRepository, sharedPrefs, profileNotifier, logInUseCase, memberSelectionUseCase, flavorConstants, firebaseInitializer, dispatcher, cacheCleaner, zenvotoHelper, sessionInvalidator, backoffEvent, backFromLoginUseCase, getOnnetAuthorizationTokenUseCase, loginByTokenUseCase, authenticator, translator, rebrandingEvent, migrationUseCase, migrationEvent);
    }
}
