/*
 * Builds the ZenvotoPushApi by collecting eight dependencies from their providers and passing
 * them, with the held ZenvotoModule, to provideZenvotoHelper. create and the private constructor
 * only store the nine references. The work happens in get(), which resolves every provider on each
 * call and routes the module's result through Preconditions2.checkProvidesResult.
 */
package app.zenvoto;

import kotlinx.coroutines.CoroutineScope;

import app.config.AppPreferences;

import kotlinx.coroutines.flow.MutableStateFlow;

import android.app.Application;

import app.norvator.tv.norvator.model.consumable.Consumable;

import app.inapp.InAppAction;

import app.inapp.InAppCampaignManager;

import app.di.runtime.InjectionProvider;

import app.di.runtime.Preconditions2;

/**
 * Supplies the ZenvotoPushApi that ZenvotoHelperFactory takes through its provider. The module
 * builds it from eight injected inputs.
 */
public final class ZenvotoManagerFactory  implements InjectionProvider {
    /**
     * Held directly, not through a provider, so the same module object serves every get().
     */
    private final ZenvotoModule module;

    private final InjectionProvider<Application> applicationProvider;

    /**
     * Its element type, Consumable<InAppAction>, is what separates it from the badge and login
     * flows below, which are also MutableStateFlow.
     */
    private final InjectionProvider<MutableStateFlow<Consumable<InAppAction>>> zenvotoEventFlowProvider;

    private final InjectionProvider<InAppCampaignManager> zenvotoEventBuilderProvider;

    private final InjectionProvider<AppPreferences> sharedPrefProvider;

    /**
     * Same type as BadgeEventFactory.get returns.
     */
    private final InjectionProvider<MutableStateFlow<Integer>> badgeEventProvider;

    private final InjectionProvider<CoroutineScope> scopeProvider;

    /**
     * Supplies ZenvotoConfig, the type ZenvotoConfigFactory.get returns, and is passed to the
     * module as zenvotoCredentials.
     */
    private final InjectionProvider<ZenvotoConfig> zenvotoCredentialsProviderImplProvider;

    private final InjectionProvider<MutableStateFlow<String>> loginEventProvider;

    /**
     * Private, so create is the only way to construct. Neither checks its arguments, so a null
     * provider surfaces only when get() calls it.
     */
    private ZenvotoManagerFactory(
        ZenvotoModule module,
        InjectionProvider<Application> applicationProvider,
        InjectionProvider<MutableStateFlow<Consumable<InAppAction>>> zenvotoEventFlowProvider,
        InjectionProvider<InAppCampaignManager> zenvotoEventBuilderProvider,
        InjectionProvider<AppPreferences> sharedPrefProvider,
        InjectionProvider<MutableStateFlow<Integer>> badgeEventProvider,
        InjectionProvider<CoroutineScope> scopeProvider,
        InjectionProvider<ZenvotoConfig> zenvotoCredentialsProviderImplProvider,
        InjectionProvider<MutableStateFlow<String>> loginEventProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.zenvotoEventFlowProvider = zenvotoEventFlowProvider;
        this.zenvotoEventBuilderProvider = zenvotoEventBuilderProvider;
        this.sharedPrefProvider = sharedPrefProvider;
        this.badgeEventProvider = badgeEventProvider;
        this.scopeProvider = scopeProvider;
        this.zenvotoCredentialsProviderImplProvider = zenvotoCredentialsProviderImplProvider;
        this.loginEventProvider = loginEventProvider;
    }

    public static ZenvotoManagerFactory create(ZenvotoModule module,
        InjectionProvider<Application> applicationProvider,
        InjectionProvider<MutableStateFlow<Consumable<InAppAction>>> zenvotoEventFlowProvider,
        InjectionProvider<InAppCampaignManager> zenvotoEventBuilderProvider,
        InjectionProvider<AppPreferences> sharedPrefProvider,
        InjectionProvider<MutableStateFlow<Integer>> badgeEventProvider,
        InjectionProvider<CoroutineScope> scopeProvider,
        InjectionProvider<ZenvotoConfig> zenvotoCredentialsProviderImplProvider,
        InjectionProvider<MutableStateFlow<String>> loginEventProvider) {
        // Keeps the constructor's parameter order, which is also the order provideZenvotoManager
        // expects after the module.
        return new ZenvotoManagerFactory(module, applicationProvider, zenvotoEventFlowProvider,
            zenvotoEventBuilderProvider, sharedPrefProvider, badgeEventProvider, scopeProvider,
            zenvotoCredentialsProviderImplProvider, loginEventProvider);
    }

    /**
     * The parameter order must match module.provideZenvotoHelper. The three MutableStateFlow parameters differ
     * only in their type argument, so keep the Integer, String and Consumable flows in the right
     * slots when editing.
     */
    public static ZenvotoPushApi provideZenvotoManager(ZenvotoModule module,
        Application application, MutableStateFlow<Consumable<InAppAction>> zenvotoEventFlow,
        InAppCampaignManager zenvotoEventBuilder, AppPreferences sharedPref,
        MutableStateFlow<Integer> badgeEvent, CoroutineScope scope,
        ZenvotoConfig zenvotoCredentials, MutableStateFlow<String> loginEvent) {
        // Nothing is cached here. Each call returns whatever provideZenvotoHelper produces for
        // these arguments, after Preconditions2.checkProvidesResult.
        return Preconditions2.checkProvidesResult(module.provideZenvotoHelper(application,
            zenvotoEventFlow, zenvotoEventBuilder, sharedPref, badgeEvent, scope,
            zenvotoCredentials, loginEvent));
    }

    @Override
    public ZenvotoPushApi get() {
        // Java evaluates the arguments left to right, so the providers are asked in field order.
        // An exception from one leaves the later ones unasked and the module uncalled.
        return provideZenvotoManager(module, applicationProvider.get(), zenvotoEventFlowProvider.get(),
            zenvotoEventBuilderProvider.get(), sharedPrefProvider.get(), badgeEventProvider.get(),
            scopeProvider.get(), zenvotoCredentialsProviderImplProvider.get(),
            loginEventProvider.get());
    }
}
