package app.di.presenter;

import app.config.AppPreferences;

import app.config2.FeatureConfig;

import app.consent.ConsentManager;

import P5.f_2;

import app.di2.PermissionChecker;
import app.di2.Translator;

import app.zenvoto.ZenvotoPushApi;

import app.language2.LanguageManager;

import app.navbar.BackoffOsdState;

import app.session.DemoAuthService;
import app.session.LoginRepository;
import app.session.RedirectionUseCase;

import app.translations.TranslationsFlow;
import app.translations.TranslationsLoader;

import playerstats.PlayerStatsReporter;

/**
 * Builds LoginViewModel2 from fourteen injected sources. Nothing is cached, so every get() call
 * constructs a new view model.
 */
public final class PresenterFactory implements f_2<LoginViewModel2> {
    private final f_2<ConsentManager> provisionRepositoryProvider;

    private final f_2<AppPreferences> sharedPrefsProvider;

    private final f_2<Translator> translatorProvider;

    private final f_2<LoginRepository> logInUseCaseProvider;

    private final f_2<DemoAuthService> authenticatorProvider;

    private final f_2<LanguageManager> langHelperProvider;

    private final f_2<TranslationsLoader> translationsUseCaseProvider;

    private final f_2<RedirectionUseCase> ziggoRedirectionUseCaseProvider;

    private final f_2<FeatureConfig> flavorConstantsKtProvider;

    private final f_2<TranslationsFlow> newTranslationsEventProvider;

    private final f_2<PermissionChecker> permissionManagerProvider;

    private final f_2<ZenvotoPushApi> zenvotoHelperProvider;

    private final f_2<BackoffOsdState> backoffEventProvider;

    private final f_2<PlayerStatsReporter> playerStatsRepositoryProvider;

    /**
     * Private, so instances come only through create. Fields follow the parameter order of
     * LoginViewModel2's constructor.
     */
    private PresenterFactory(f_2<ConsentManager> provisionRepositoryProvider, f_2<AppPreferences> sharedPrefsProvider, f_2<Translator> translatorProvider, f_2<LoginRepository> logInUseCaseProvider, f_2<DemoAuthService> authenticatorProvider, f_2<LanguageManager> langHelperProvider, f_2<TranslationsLoader> translationsUseCaseProvider, f_2<RedirectionUseCase> ziggoRedirectionUseCaseProvider, f_2<FeatureConfig> flavorConstantsKtProvider, f_2<TranslationsFlow> newTranslationsEventProvider, f_2<PermissionChecker> permissionManagerProvider, f_2<ZenvotoPushApi> zenvotoHelperProvider, f_2<BackoffOsdState> backoffEventProvider, f_2<PlayerStatsReporter> playerStatsRepositoryProvider) {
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
     * Arguments are matched by position, not name: redirectionUseCaseProvider here fills the
     * ziggoRedirectionUseCaseProvider field. All fourteen parameter types differ, so a misordered
     * argument fails to compile rather than silently swapping dependencies.
     */
    public static PresenterFactory create(f_2<ConsentManager> provisionRepositoryProvider, f_2<AppPreferences> sharedPrefsProvider, f_2<Translator> translatorProvider, f_2<LoginRepository> logInUseCaseProvider, f_2<DemoAuthService> authenticatorProvider, f_2<LanguageManager> langHelperProvider, f_2<TranslationsLoader> translationsUseCaseProvider, f_2<RedirectionUseCase> redirectionUseCaseProvider, f_2<FeatureConfig> flavorConstantsKtProvider, f_2<TranslationsFlow> newTranslationsEventProvider, f_2<PermissionChecker> permissionManagerProvider, f_2<ZenvotoPushApi> zenvotoHelperProvider, f_2<BackoffOsdState> backoffEventProvider, f_2<PlayerStatsReporter> playerStatsRepositoryProvider) {
        return new PresenterFactory(provisionRepositoryProvider, sharedPrefsProvider, translatorProvider, logInUseCaseProvider, authenticatorProvider, langHelperProvider, translationsUseCaseProvider, redirectionUseCaseProvider, flavorConstantsKtProvider, newTranslationsEventProvider, permissionManagerProvider, zenvotoHelperProvider, backoffEventProvider, playerStatsRepositoryProvider);
    }

    /**
     * Builds from values already resolved and skips the stored sources. The argument order must
     * match LoginViewModel2's constructor, which the distinct types also enforce.
     */
    public static LoginViewModel2 newInstance(ConsentManager provisionRepository, AppPreferences sharedPrefs, Translator translator, LoginRepository logInUseCase, DemoAuthService authenticator, LanguageManager langHelper, TranslationsLoader translationsUseCase, RedirectionUseCase redirectionUseCase, FeatureConfig flavorConstantsKt, TranslationsFlow newTranslationsEvent, PermissionChecker permissionManager, ZenvotoPushApi zenvotoHelper, BackoffOsdState backoffEvent, PlayerStatsReporter playerStatsRepository) {
        return new LoginViewModel2(provisionRepository, sharedPrefs, translator, logInUseCase, authenticator, langHelper, translationsUseCase, redirectionUseCase, flavorConstantsKt, newTranslationsEvent, permissionManager, zenvotoHelper, backoffEvent, playerStatsRepository);
    }

    @Override
    public LoginViewModel2 get() {
        // Calls get() on every source on each invocation, left to right. If one throws, the
        // earlier ones have already been resolved and no view model is returned.
        return newInstance(this.provisionRepositoryProvider.get(), this.sharedPrefsProvider.get(), this.translatorProvider.get(), this.logInUseCaseProvider.get(), this.authenticatorProvider.get(), this.langHelperProvider.get(), this.translationsUseCaseProvider.get(), this.ziggoRedirectionUseCaseProvider.get(), this.flavorConstantsKtProvider.get(), this.newTranslationsEventProvider.get(), this.permissionManagerProvider.get(), this.zenvotoHelperProvider.get(), this.backoffEventProvider.get(), this.playerStatsRepositoryProvider.get());
    }
}
