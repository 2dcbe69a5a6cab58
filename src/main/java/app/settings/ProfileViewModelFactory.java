/*
 * Lets the dependency graph build ProfileViewModel instances: instance() stores the providers,
 * each get() resolves them and hands the results to newInstance(), and newInstance() calls the
 * ProfileViewModel constructor. newInstance() can also be called on its own when the dependencies
 * are already resolved. The factory keeps no view model and no resolved value between calls, only
 * the providers it was given. Argument position is the one contract tying the three methods
 * together: the nth provider given to instance() feeds the nth argument of ProfileViewModel.
 */
package app.settings;

import app.consent.ConsentManager;

import app.session.LogoutHandler;
import app.session.LoginFlow;

import kotlinx.coroutines.CoroutineDispatcher;

import app.config.AppPreferences;

import app.di.prefs.MembersEnabledState;

import app.di.runtime.InjectionProvider;

import app.channel.bouquet.EntitlementsRepository;

import app.di2.MemberRepository;
import app.di2.PermissionChecker;
import app.di2.Translator;

import app.language2.LanguageManager;

import app.translations.TranslationsFlow;

import app.packages.PackagesRepository;

import app.di.factories.AssetLabelsProvider;

import app.zenvoto.ZenvotoPushApi;

import app.config2.FeatureConfig;

import app.devices.repository.TvApiService;

import repository.AccountTokenProvider;

import kotlinx.coroutines.flow.MutableStateFlow;

/**
 * Builds a ProfileViewModel, a new one on every get() call. It holds
 * nineteen providers and resolves none of them until get() runs.
 */
public final class ProfileViewModelFactory implements InjectionProvider {
    /**
     * First argument to ProfileViewModel. This field's name, like most below, differs from the
     * type it provides, so pair the fields with constructor arguments by type and position, not by
     * name.
     */
    private final InjectionProvider<MemberRepository> membersDataAccessProvider;

    /**
     * Second argument; whether each view model gets the same AppPreferences or a fresh one is set
     * by how this provider is bound.
     */
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    /**
     * Third argument, the MembersEnabledState.
     */
    private final InjectionProvider<MembersEnabledState> areMembersEnabledProvider;

    /**
     * Fourth argument, the LanguageManager.
     */
    private final InjectionProvider<LanguageManager> langHelperProvider;

    /**
     * Fifth argument; its type is LoginFlow, whatever the field is called.
     */
    private final InjectionProvider<LoginFlow> sessionInvalidatorProvider;

    /**
     * Sixth argument; this provider is called once per get(), so each view model keeps whatever
     * TranslationsFlow was returned at that moment.
     */
    private final InjectionProvider<TranslationsFlow> newTranslationsEventProvider;

    /**
     * Seventh argument; its type is ConsentManager.
     */
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    /**
     * Eighth argument, the LogoutHandler.
     */
    private final InjectionProvider<LogoutHandler> logOutUseCaseProvider;

    /**
     * Ninth argument, an AccountTokenProvider.
     */
    private final InjectionProvider<AccountTokenProvider> accountManagerProvider;

    /**
     * Tenth argument, the Translator.
     */
    private final InjectionProvider<Translator> translatorProvider;

    /**
     * Eleventh argument; its type is PackagesRepository.
     */
    private final InjectionProvider<PackagesRepository> packagesManagerProvider;

    /**
     * Twelfth argument, the AssetLabelsProvider.
     */
    private final InjectionProvider<AssetLabelsProvider> assetLabelsProvider;

    /**
     * Thirteenth argument.
     */
    private final InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider;

    /**
     * Fourteenth argument; its type is EntitlementsRepository.
     */
    private final InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider;

    /**
     * Fifteenth argument: the dispatcher a view model receives is whatever this provider yields
     * when get() runs, so binding another dispatcher changes it without touching this class.
     */
    private final InjectionProvider<CoroutineDispatcher> dispatcherProvider;

    /**
     * Supplies the MutableStateFlow of Integer passed to ProfileViewModel. Whether separate view
     * models share one flow depends on how this provider is bound. The field keeps a leading
     * underscore, but the constructor parameter is named badgeEventProvider.
     */
    private final InjectionProvider<MutableStateFlow<Integer>> _badgeEventProvider;

    /**
     * Seventeenth argument, a TvApiService, which comes right after the badge flow; keep that slot
     * when editing any of the three signatures.
     */
    private final InjectionProvider<TvApiService> transactionProvider;

    /**
     * Eighteenth argument; its type is PermissionChecker.
     */
    private final InjectionProvider<PermissionChecker> permissionManagerProvider;

    /**
     * Nineteenth and last argument, a FeatureConfig.
     */
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;

    /**
     * Private, so instances come only from instance(). Parameter order here, in instance() and in
     * newInstance() must stay identical, because get() relies on that order.
     */
    private ProfileViewModelFactory(InjectionProvider<MemberRepository> membersDataAccessProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<MembersEnabledState> areMembersEnabledProvider, InjectionProvider<LanguageManager> langHelperProvider, InjectionProvider<LoginFlow> sessionInvalidatorProvider, InjectionProvider<TranslationsFlow> newTranslationsEventProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<LogoutHandler> logOutUseCaseProvider, InjectionProvider<AccountTokenProvider> accountManagerProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<PackagesRepository> packagesManagerProvider, InjectionProvider<AssetLabelsProvider> assetLabelsProvider, InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider, InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider, InjectionProvider<MutableStateFlow<Integer>> badgeEventProvider, InjectionProvider<TvApiService> transactionProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
        // The assignments follow the parameter list one to one, and nothing is checked for null,
        // so a null provider shows up only as a NullPointerException when get() calls it.
        this.membersDataAccessProvider = membersDataAccessProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.areMembersEnabledProvider = areMembersEnabledProvider;
        this.langHelperProvider = langHelperProvider;
        this.sessionInvalidatorProvider = sessionInvalidatorProvider;
        this.newTranslationsEventProvider = newTranslationsEventProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.logOutUseCaseProvider = logOutUseCaseProvider;
        this.accountManagerProvider = accountManagerProvider;
        this.translatorProvider = translatorProvider;
        this.packagesManagerProvider = packagesManagerProvider;
        this.assetLabelsProvider = assetLabelsProvider;
        this.zenvotoHelperProvider = zenvotoHelperProvider;
        this.msqEntitlementsControllerProvider = msqEntitlementsControllerProvider;
        this.dispatcherProvider = dispatcherProvider;
        // The constructor parameter badgeEventProvider is stored in the underscored field, so a
        // search by one name misses the other.
        this._badgeEventProvider = badgeEventProvider;
        this.transactionProvider = transactionProvider;
        this.permissionManagerProvider = permissionManagerProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
    }

    /**
     * Static entry point for the graph. Each call makes a separate factory holding the same
     * providers, with no caching. Because all nineteen provider types differ, passing the
     * arguments out of order fails to compile instead of swapping two dependencies.
     */
    public static ProfileViewModelFactory instance(InjectionProvider<MemberRepository> membersDataAccessProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<MembersEnabledState> areMembersEnabledProvider, InjectionProvider<LanguageManager> langHelperProvider, InjectionProvider<LoginFlow> sessionInvalidatorProvider, InjectionProvider<TranslationsFlow> newTranslationsEventProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<LogoutHandler> logOutUseCaseProvider, InjectionProvider<AccountTokenProvider> accountManagerProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<PackagesRepository> packagesManagerProvider, InjectionProvider<AssetLabelsProvider> assetLabelsProvider, InjectionProvider<ZenvotoPushApi> zenvotoHelperProvider, InjectionProvider<EntitlementsRepository> msqEntitlementsControllerProvider, InjectionProvider<CoroutineDispatcher> dispatcherProvider, InjectionProvider<MutableStateFlow<Integer>> badgeEventProvider, InjectionProvider<TvApiService> transactionProvider, InjectionProvider<PermissionChecker> permissionManagerProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider) {
        return new ProfileViewModelFactory(membersDataAccessProvider, sharedPrefsProvider, areMembersEnabledProvider, langHelperProvider, sessionInvalidatorProvider, newTranslationsEventProvider, provisionRepositoryProvider, logOutUseCaseProvider, accountManagerProvider, translatorProvider, packagesManagerProvider, assetLabelsProvider, zenvotoHelperProvider, msqEntitlementsControllerProvider, dispatcherProvider, badgeEventProvider, transactionProvider, permissionManagerProvider, flavorConstantsProvider);
    }

    /**
     * Creates the view model from already resolved dependencies, in the ProfileViewModel
     * constructor order. Providers are not consulted, so every argument comes from the caller.
     */
    public static ProfileViewModel newInstance(MemberRepository membersDataAccessProvider, AppPreferences sharedPrefsProvider, MembersEnabledState areMembersEnabledProvider, LanguageManager langHelperProvider, LoginFlow sessionInvalidatorProvider, TranslationsFlow newTranslationsEventProvider, ConsentManager provisionRepositoryProvider, LogoutHandler logOutUseCaseProvider, AccountTokenProvider accountManagerProvider, Translator translatorProvider, PackagesRepository packagesManagerProvider, AssetLabelsProvider assetLabelsProvider, ZenvotoPushApi zenvotoHelperProvider, EntitlementsRepository msqEntitlementsControllerProvider, CoroutineDispatcher dispatcherProvider, MutableStateFlow<Integer> _badgeEventProvider, TvApiService transactionProvider, PermissionChecker permissionManagerProvider, FeatureConfig flavorConstantsProvider) {
        // The arguments pass straight through in the same order, and any null given here reaches
        // ProfileViewModel unchecked.
        return new ProfileViewModel(membersDataAccessProvider,sharedPrefsProvider,areMembersEnabledProvider,langHelperProvider,sessionInvalidatorProvider,newTranslationsEventProvider,provisionRepositoryProvider,logOutUseCaseProvider,accountManagerProvider,translatorProvider,packagesManagerProvider,assetLabelsProvider,zenvotoHelperProvider,msqEntitlementsControllerProvider,dispatcherProvider,_badgeEventProvider,transactionProvider,permissionManagerProvider,flavorConstantsProvider);
    }

    /**
     * The class implements InjectionProvider as a raw type, so this get() overrides the
     * Object-returning get() with a covariant ProfileViewModel return; callers holding only the
     * interface receive Object and must cast.
     */
    @Override
    public ProfileViewModel get() {
        // Calls all nineteen providers once per get(), in field order. Any provider that builds a
        // new object will build it again for each view model.
        return newInstance(membersDataAccessProvider.get(), sharedPrefsProvider.get(), areMembersEnabledProvider.get(), langHelperProvider.get(), sessionInvalidatorProvider.get(), newTranslationsEventProvider.get(), provisionRepositoryProvider.get(), logOutUseCaseProvider.get(), accountManagerProvider.get(), translatorProvider.get(), packagesManagerProvider.get(), assetLabelsProvider.get(), zenvotoHelperProvider.get(), msqEntitlementsControllerProvider.get(), dispatcherProvider.get(), _badgeEventProvider.get(), transactionProvider.get(), permissionManagerProvider.get(), flavorConstantsProvider.get());
    }
}
