package app.cache;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.di.runtime.InjectionProvider;

/**
 * Despite its name, this factory produces OwnersUseCase instances from the two providers.
 */
public final class TransactionPrefsFactory implements InjectionProvider {


    private final InjectionProvider<TvApiService> tvapiTransactionProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private TransactionPrefsFactory(
            InjectionProvider<TvApiService> tvapiTransactionProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }


    /**
     * Builds an OwnersUseCase directly from ready dependencies, without going through providers.
     */
    public static OwnersUseCase newInstance(

            TvApiService tvapiTransaction, AppPreferences sharedPrefs) {
        return new OwnersUseCase(tvapiTransaction, sharedPrefs);
    }

    public static TransactionPrefsFactory of(

            InjectionProvider<TvApiService> tvapiTransactionProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new TransactionPrefsFactory(tvapiTransactionProvider, sharedPrefsProvider);
    }

    /**
     * Both providers are queried on every call, and a new OwnersUseCase is returned each time.
     * Nothing is cached here.
     */
    @Override
    public OwnersUseCase get() {
        return newInstance(
                tvapiTransactionProvider.get(),

                sharedPrefsProvider.get()
        );
    }
}
