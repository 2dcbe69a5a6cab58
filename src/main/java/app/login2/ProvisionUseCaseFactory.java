/*
 * Supplies SignInViewModel objects for injection. Each get() reads the preferences, consent
 * manager and permission checker providers and hands the three values to newInstance, which passes
 * them to the view model's constructor in that order.
 */
package app.login2;

import app.di.runtime.InjectionProvider;

public final class ProvisionUseCaseFactory implements InjectionProvider {
    private final InjectionProvider<app.config.AppPreferences> sharedPrefsProvider;
    private final InjectionProvider<app.consent.ConsentManager> provisionRepositoryProvider;
    private final InjectionProvider<app.di2.PermissionChecker> permissionManagerProvider;

    /**
     * Private, so instances come only from create. The providers are stored unresolved, and
     * nothing is fetched before get() runs.
     */
    private ProvisionUseCaseFactory(InjectionProvider<app.config.AppPreferences> sharedPrefsProvider, InjectionProvider<app.consent.ConsentManager> provisionRepositoryProvider, InjectionProvider<app.di2.PermissionChecker> permissionManagerProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.permissionManagerProvider = permissionManagerProvider;
    }

    public static ProvisionUseCaseFactory create(InjectionProvider<app.config.AppPreferences> sharedPrefsProvider, InjectionProvider<app.consent.ConsentManager> provisionRepositoryProvider, InjectionProvider<app.di2.PermissionChecker> permissionManagerProvider) {
        return new ProvisionUseCaseFactory(sharedPrefsProvider, provisionRepositoryProvider, permissionManagerProvider);
    }

    /**
     * Static, so callers holding ready values can build the view model without providers.
     */
    public static SignInViewModel newInstance(app.config.AppPreferences sharedPrefs, app.consent.ConsentManager provisionRepository, app.di2.PermissionChecker permissionManager) {
        return new SignInViewModel(sharedPrefs, provisionRepository, permissionManager);
    }

    @Override
    public SignInViewModel get() {
        // The providers are asked anew on every call, so whether two view models share a
        // dependency depends on the providers themselves.
        return newInstance(sharedPrefsProvider.get(), provisionRepositoryProvider.get(), permissionManagerProvider.get());
    }
}
