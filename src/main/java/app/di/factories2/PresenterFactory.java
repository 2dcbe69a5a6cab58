/*
 * Builds a PurchaseViewModel from six dependencies. get() resolves each provider in field order
 * and passes the results to the static newInstance, which calls the PurchaseViewModel constructor
 * directly, so every get() yields a new view model while each dependency is whatever its provider
 * returns. PurchaseViewModel is not imported, so it resolves from this package. The private
 * constructor, create and newInstance all take the six inputs in one fixed order, and
 * newInstance's order must match the PurchaseViewModel constructor.
 */
package app.di.factories2;

import app.config.AppPreferences;

import app.consent.ConsentManager;

import app.di.factories.AssetLabelsProvider;

import app.di.runtime.InjectionProvider;

import app.di2.Translator;

import flow.StateHolder;

import payment.PaymentManager;

import java.util.Locale;

public final class PresenterFactory implements InjectionProvider<PurchaseViewModel> {

    private final InjectionProvider<AppPreferences> sharedPrefsProvider;

    private final InjectionProvider<AssetLabelsProvider> assetLabelsProvider;

    private final InjectionProvider<PaymentManager> paymentManagerProvider;

    /**
     * Typed ConsentManager though named provisionRepository; it fills the fourth constructor
     * argument.
     */
    private final InjectionProvider<ConsentManager> provisionRepositoryProvider;

    private final InjectionProvider<Translator> translatorProvider;

    /**
     * A StateHolder<Locale>, whereas DetailsMembersInjector hands DetailsAdapter a
     * StateFlow<Locale> under the same name; the two are different types and cannot be swapped for
     * one another.
     */
    private final InjectionProvider<StateHolder<Locale>> preferredLocaleProvider;

    /**
     * Only stores the providers; none of them is resolved until get().
     */
    private PresenterFactory(InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
            InjectionProvider<PaymentManager> paymentManagerProvider,
            InjectionProvider<ConsentManager> provisionRepositoryProvider,
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<StateHolder<Locale>> preferredLocaleProvider) {
        this.sharedPrefsProvider = sharedPrefsProvider;
        this.assetLabelsProvider = assetLabelsProvider;
        this.paymentManagerProvider = paymentManagerProvider;
        this.provisionRepositoryProvider = provisionRepositoryProvider;
        this.translatorProvider = translatorProvider;
        this.preferredLocaleProvider = preferredLocaleProvider;
    }

    public static PresenterFactory create(InjectionProvider<AppPreferences> sharedPrefsProvider,
            InjectionProvider<AssetLabelsProvider> assetLabelsProvider,
            InjectionProvider<PaymentManager> paymentManagerProvider,
            InjectionProvider<ConsentManager> provisionRepositoryProvider,
            InjectionProvider<Translator> translatorProvider,
            InjectionProvider<StateHolder<Locale>> preferredLocaleProvider) {
        return new PresenterFactory(sharedPrefsProvider, assetLabelsProvider, paymentManagerProvider, provisionRepositoryProvider, translatorProvider, preferredLocaleProvider);
    }

    public static PurchaseViewModel newInstance(AppPreferences sharedPrefs,
            AssetLabelsProvider assetLabels, PaymentManager paymentManager,
            ConsentManager provisionRepository, Translator translator,
            StateHolder<Locale> preferredLocale) {
        // No null checks here; every value reaches the constructor exactly as given.
        return new PurchaseViewModel(sharedPrefs, assetLabels, paymentManager, provisionRepository, translator, preferredLocale);
    }

    @Override
    public PurchaseViewModel get() {
        return newInstance(sharedPrefsProvider.get(), assetLabelsProvider.get(), paymentManagerProvider.get(), provisionRepositoryProvider.get(), translatorProvider.get(), preferredLocaleProvider.get());
    }
}
