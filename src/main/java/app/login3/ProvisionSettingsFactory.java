package app.login3;

import app.config.AppPreferences;

import app.consent.ConsentManager;

import app.di.runtime.InjectionProvider;

import app.navbar.ProvisionSettingsRepository;

/**
 * Builds an AuthenticationResolver from three providers. They are stored unresolved, so creating this
 * factory builds nothing, and a failing dependency only shows up when get() runs.
 */
public final class ProvisionSettingsFactory implements InjectionProvider<AuthenticationResolver> {
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private final InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private ProvisionSettingsFactory(InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.systemPropertiesMergerProvider = systemPropertiesMergerProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    /**
     * Each call creates a new AuthenticationResolver. Whether its three dependencies are shared between
     * calls depends on how each provider is scoped.
     */
    @Override
    public AuthenticationResolver get() {
        return newInstance(provisionRepositoryProvider.get(), systemPropertiesMergerProvider.get(), sharedPrefsProvider.get());
    }

    public static ProvisionSettingsFactory create(InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<ProvisionSettingsRepository> systemPropertiesMergerProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new ProvisionSettingsFactory(provisionRepositoryProvider, systemPropertiesMergerProvider, sharedPrefsProvider);
    }

    public static AuthenticationResolver newInstance(ConsentManager provisionRepository, ProvisionSettingsRepository systemPropertiesMerger, AppPreferences sharedPrefs) {
        return new AuthenticationResolver(provisionRepository, systemPropertiesMerger, sharedPrefs);
    }
}
