/*
 * Assembles the landing view model from fourteen dependency sources. create stores the sources
 * once through the private constructor. Each get() call resolves every source and passes the
 * results to newInstance, which turns them into a constructor call. Callers that already hold the
 * resolved values can call newInstance directly and skip the sources. The stored fields, the
 * arguments in get() and the parameters of newInstance must all keep the same fourteen-slot order
 * for the view model to receive the right values.
 */
package app.di.presenter;

import app.config.AppPreferences;

import app.config2.FeatureConfig;

import app.consent.ConsentManager;

import app.di.runtime.InjectionProvider;

import app.di2.PermissionChecker;
import app.di2.Translator;

import app.zenvoto.ZenvotoPushApi;

import app.language2.LanguageManager;

import app.navbar.BackoffOsdState;

import app.session.DemoAuthService;
import app.session.LoginRepository;
import app.session.ZiggoAuthenticator;

import app.translations.TranslationsFlow;
import app.translations.TranslationsLoader;

import playerstats.PlayerStatsReporter;

/**
 * Builds LandingViewModel from fourteen injected sources. Nothing is cached, so every get() call
 * constructs a new view model.
 */
public final class PresenterFactory implements InjectionProvider<LandingViewModel> {
    /**
     * Each field holds a source rather than a value, and get() asks it again on every call.
     * Whether two view models share a dependency or get separate ones depends on how that source's
     * get behaves, not on this class.
     */
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<Translator> translatorProvider;

    private final InjectionProvider<LoginRepository> logInUseCaseProvider;

    private final InjectionProvider<DemoAuthService> authenticatorProvider;

    private final InjectionProvider<LanguageManager> langHelperProvider;

    private final InjectionProvider<TranslationsLoader> translationsUseCaseProvider;

    private final InjectionProvider<ZiggoAuthenticator> ziggoRedirectionUseCaseProvider;

    private final InjectionProvider<FeatureConfig> flavorConstantsKtProvider;

    private final InjectionProvider<TranslationsFlow> newTranslationsEventProvider;

    private final InjectionProvider<PermissionChecker> permissionManagerProvider;

    private final InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

    private final InjectionProvider<BackoffOsdState> backoffEventProvider;

    private final InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider;

    /**
     * Private, so instances come only through create. Fields follow the parameter order of
     * LandingViewModel's constructor.
     */
    private PresenterFactory(InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<LoginRepository> logInUseCaseProvider, InjectionProvider<DemoAuthService> authenticatorProvider, InjectionProvider<LanguageManager> langHelperProvider, InjectionProvider<TranslationsLoader> translationsUseCaseProvider, InjectionProvider<ZiggoAuthenticator> ziggoRedirectionUseCaseProvider, InjectionProvider<FeatureConfig> flavorConstantsKtProvider, InjectionProvider<TranslationsFlow> newTranslationsEventProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider, InjectionProvider<BackoffOsdState> backoffEventProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider) {
        // References are stored as given with no null check, so a null source only fails later,
        // when get() dereferences it.
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.translatorProvider = translatorProvider;
        this.logInUseCaseProvider = logInUseCaseProvider;
        this.authenticatorProvider = authenticatorProvider;
        this.langHelperProvider = langHelperProvider;
        this.translationsUseCaseProvider = translationsUseCaseProvider;
        this.ziggoRedirectionUseCaseProvider = ziggoRedirectionUseCaseProvider;
        this.flavorConstantsKtProvider = flavorConstantsKtProvider;
        this.newTranslationsEventProvider = newTranslationsEventProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.backoffEventProvider = backoffEventProvider;
        this.playerStatsRepositoryProvider = playerStatsRepositoryProvider;
    }

    /**
     * create is the only public way to build the factory and forwards all fourteen sources in the
     * same order. Its eighth parameter, redirectionUseCaseProvider, ends up in the
     * ziggoRedirectionUseCaseProvider field.
     */
    public static PresenterFactory create(InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<LoginRepository> logInUseCaseProvider, InjectionProvider<DemoAuthService> authenticatorProvider, InjectionProvider<LanguageManager> langHelperProvider, InjectionProvider<TranslationsLoader> translationsUseCaseProvider, InjectionProvider<ZiggoAuthenticator> redirectionUseCaseProvider, InjectionProvider<FeatureConfig> flavorConstantsKtProvider, InjectionProvider<TranslationsFlow> newTranslationsEventProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider, InjectionProvider<BackoffOsdState> backoffEventProvider, InjectionProvider<PlayerStatsReporter> playerStatsRepositoryProvider) {
        return new PresenterFactory(provisionRepositoryProvider, sharedPrefsProvider, translatorProvider, logInUseCaseProvider, authenticatorProvider, langHelperProvider, translationsUseCaseProvider, redirectionUseCaseProvider, flavorConstantsKtProvider, newTranslationsEventProvider, permissionManagerProvider, zenvotoHelperProvider, backoffEventProvider, playerStatsRepositoryProvider);
    }

    /**
     * Builds from values already resolved and skips the stored sources. The argument order must
     * match LandingViewModel's constructor, which the distinct types also enforce.
     */
    public static LandingViewModel newInstance(ConsentManager provisionRepository, AppPreferences sharedPrefs, Translator translator, LoginRepository logInUseCase, DemoAuthService authenticator, LanguageManager langHelper, TranslationsLoader translationsUseCase, ZiggoAuthenticator redirectionUseCase, FeatureConfig flavorConstantsKt, TranslationsFlow newTranslationsEvent, PermissionChecker permissionManager, ZenvotoPushApi zenvotoHelper, BackoffOsdState backoffEvent, PlayerStatsReporter playerStatsRepository) {
        return new LandingViewModel(provisionRepository, sharedPrefs, translator, logInUseCase, authenticator, langHelper, translationsUseCase, redirectionUseCase, flavorConstantsKt, newTranslationsEvent, permissionManager, zenvotoHelper, backoffEvent, playerStatsRepository);
    }

    @Override
    public LandingViewModel get() {
        // Java evaluates these arguments left to right, so the sources are asked in field order.
        // If one source throws, the sources after it are not asked and no view model is built.
        return newInstance(this.provisionRepositoryProvider.get(), this.sharedPrefsProvider.get(), this.translatorProvider.get(), this.logInUseCaseProvider.get(), this.authenticatorProvider.get(), this.langHelperProvider.get(), this.translationsUseCaseProvider.get(), this.ziggoRedirectionUseCaseProvider.get(), this.flavorConstantsKtProvider.get(), this.newTranslationsEventProvider.get(), this.permissionManagerProvider.get(), this.zenvotoHelperProvider.get(), this.backoffEventProvider.get(), this.playerStatsRepositoryProvider.get());
    }
}
