/*
 * Supplies ReversePairingViewModel objects for injection. Each get() reads the TV API service,
 * pairing confirmer and preferences providers and passes the three values to newInstance, which
 * hands them to the view model's constructor in that same order.
 */
package app.login.reversepairing;

import app.config.AppPreferences;

import app.pairing.ReversePairingConfirmer;

import app.devices.repository.TvApiService;

import app.di.runtime.InjectionProvider;

public final class PairingUseCaseFactory implements InjectionProvider {
    private final InjectionProvider<TvApiService> transactionProvider;
    private final InjectionProvider<ReversePairingConfirmer> reversPairingUseCaseProvider;
    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    /**
     * Private, so instances come only from create. The providers are stored unresolved, so nothing
     * is fetched until get() runs.
     */
    private PairingUseCaseFactory(InjectionProvider<TvApiService> transactionProvider, InjectionProvider<ReversePairingConfirmer> reversPairingUseCaseProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.transactionProvider = transactionProvider;
        this.reversPairingUseCaseProvider = reversPairingUseCaseProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }

    public static PairingUseCaseFactory create(InjectionProvider<TvApiService> transactionProvider, InjectionProvider<ReversePairingConfirmer> reversPairingUseCaseProvider, InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new PairingUseCaseFactory(transactionProvider, reversPairingUseCaseProvider, sharedPrefsProvider);
    }

    /**
     * Static, so a caller already holding the three values can build the view model without any
     * providers.
     */
    public static ReversePairingViewModel newInstance(TvApiService transaction, ReversePairingConfirmer reversePairingUseCase, AppPreferences sharedPrefs) {
        return new ReversePairingViewModel(transaction, reversePairingUseCase, sharedPrefs);
    }

    @Override
    public ReversePairingViewModel get() {
        return newInstance(transactionProvider.get(), reversPairingUseCaseProvider.get(), sharedPrefsProvider.get());
    }
}
