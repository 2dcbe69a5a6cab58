package app.cache;

import app.config.AppPreferences;

import app.devices.repository.TvApiService;

import app.di.runtime.InjectionProvider;

/**
 * This factory produces AssetOwnerRepository instances from the two providers.
 */
public final class AssetOwnerRepositoryFactory implements InjectionProvider {


    private final InjectionProvider<TvApiService> tvapiTransactionProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private AssetOwnerRepositoryFactory(
            InjectionProvider<TvApiService> tvapiTransactionProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider) {
        this.tvapiTransactionProvider = tvapiTransactionProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
    }


    /**
     * Builds an AssetOwnerRepository directly from ready dependencies, without going through providers.
     */
    public static AssetOwnerRepository newInstance(

            TvApiService tvapiTransaction, AppPreferences sharedPrefs) {
        return new AssetOwnerRepository(tvapiTransaction, sharedPrefs);
    }

    public static AssetOwnerRepositoryFactory of(

            InjectionProvider<TvApiService> tvapiTransactionProvider,
            InjectionProvider<AppPreferences> sharedPrefsProvider) {
        return new AssetOwnerRepositoryFactory(tvapiTransactionProvider, sharedPrefsProvider);
    }

    /**
     * Both providers are queried on every call, and a new AssetOwnerRepository is returned each time.
     * Nothing is cached here.
     */
    @Override
    public AssetOwnerRepository get() {
        return newInstance(
                tvapiTransactionProvider.get(),

                sharedPrefsProvider.get()
        );
    }
}
