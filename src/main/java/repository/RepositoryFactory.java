/*
 * Builds an AccountTokenProvider from a Gson instance, a ConsentManager, AppPreferences, a
 * Translator and an OkHttpClient. get() resolves the five providers in constructor order and
 * passes the values to provideRepository, which calls the AccountTokenProvider constructor. The
 * factory keeps no built instance, so each get() returns a new object built from what the
 * providers return at that moment.
 */
package repository;

import okhttp3.OkHttpClient;

import app.config.AppPreferences;
import app.consent.ConsentManager;
import app.di.runtime.InjectionProvider;
import app.di2.Translator;

import com.google.gson.Gson;

public final class RepositoryFactory implements InjectionProvider<AccountTokenProvider> {
    private final InjectionProvider<Gson> gsonProvider;

    /**
     * Supplies the ConsentManager that AccountTokenProvider receives as its second argument.
     */
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<Translator> translatorProvider;

    private final InjectionProvider<OkHttpClient> okHttpClientProvider;

    /**
     * Keeps the providers without calling any of them.
     */
    private RepositoryFactory(InjectionProvider<Gson> gsonProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<OkHttpClient> okHttpClientProvider) {
        this.gsonProvider = gsonProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.translatorProvider = translatorProvider;
        this.okHttpClientProvider = okHttpClientProvider;
    }

    public static RepositoryFactory create(InjectionProvider<Gson> gsonProvider, InjectionProvider<ConsentManager> provisionRepositoryProvider, InjectionProvider<AppPreferences> sharedPrefsProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<OkHttpClient> okHttpClientProvider) {
        return new RepositoryFactory(gsonProvider, provisionRepositoryProvider, sharedPrefsProvider, translatorProvider, okHttpClientProvider);
    }

    /**
     * Can be called directly with resolved values. Argument order matches AccountTokenProvider's
     * constructor.
     */
    public static AccountTokenProvider provideRepository(Gson gson, ConsentManager consentManager, AppPreferences sharedPrefs, Translator translator, OkHttpClient client) {
        return new AccountTokenProvider(gson, consentManager, sharedPrefs, translator, client);
    }

    @Override
    public AccountTokenProvider get() {
        // Gson is resolved first and the HTTP client last, following Java's left-to-right
        // evaluation of arguments.
        return provideRepository(this.gsonProvider.get(), this.provisionRepositoryProvider.get(), this.sharedPrefsProvider.get(), this.translatorProvider.get(), this.okHttpClientProvider.get());
    }
}
