package app.cache;

import okhttp3.OkHttpClient;

import app.consent.ConsentManager;

import app.packages.PackagesRepository;

import app.di.runtime.InjectionProvider;

import com.google.gson.Gson;

/**
 * Creates PackagesRepository instances. The constructor is private, so instances come only from of.
 */
public final class ProvisionClientFactory implements InjectionProvider {


    private final InjectionProvider<OkHttpClient> okHttpClientProvider;

    private final InjectionProvider<Gson> gsonProvider;

    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private ProvisionClientFactory(
            InjectionProvider<OkHttpClient> okHttpClientProvider,
            InjectionProvider<Gson> gsonProvider,
            InjectionProvider<ConsentManager> provisionRepositoryProvider) {
        this.okHttpClientProvider = okHttpClientProvider;
        this.gsonProvider = gsonProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
    }

    /**
     * The arguments are passed in the same order as the PackagesRepository constructor takes them.
     * Keep the two in step when the constructor changes.
     */
    public static PackagesRepository newInstance(OkHttpClient okHttpClient, Gson gson,
                                              ConsentManager provisionRepository) {
        return new PackagesRepository(okHttpClient, gson, provisionRepository);
    }

    public static ProvisionClientFactory of(
            InjectionProvider<OkHttpClient> okHttpClientProvider,
            InjectionProvider<Gson> gsonProvider,
            InjectionProvider<ConsentManager> provisionRepositoryProvider) {
        return new ProvisionClientFactory(
                okHttpClientProvider, gsonProvider, provisionRepositoryProvider);
    }

    @Override

    public PackagesRepository get() {
        // Every call pulls fresh values from all three providers and builds a new PackagesRepository.
        // Whether the dependencies are shared depends on what each provider returns.
        return newInstance(
                okHttpClientProvider.get(),

                gsonProvider.get(),

                provisionRepositoryProvider.get()
        );
    }
}
