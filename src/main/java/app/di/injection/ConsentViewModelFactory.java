/*
 * Supplies a ConsentViewModel from four providers: get() pulls a notification manager, a
 * ConsentManager, a Translator and a LifecycleOwner, then hands them to newInstance, which calls
 * the view model constructor. create() only stores the providers, so no dependency is fetched
 * until get() runs.
 */
package app.di.injection;

import androidx.core.app.NotificationManagerCompat;
import androidx.lifecycle.LifecycleOwner;

import app.di.runtime.InjectionProvider;
import app.consent.ConsentManager;
import app.di2.Translator;

/**
 * Builds a ConsentViewModel. Nothing here keeps the result, so each
 * get() constructs a new view model.
 */
public final class ConsentViewModelFactory implements InjectionProvider {
    /**
     * Each provider field is resolved once per get() call; whether repeated calls share instances
     * depends on the providers passed to create().
     */
    private final InjectionProvider<NotificationManagerCompat> notificationManagerProvider;
    private final InjectionProvider<ConsentManager> repositoryProvider;
    private final InjectionProvider<Translator> translatorProvider;
    private final InjectionProvider<LifecycleOwner> appLifecycleOwnerProvider;

    private ConsentViewModelFactory(InjectionProvider<NotificationManagerCompat> notificationManagerProvider, InjectionProvider<ConsentManager> repositoryProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<LifecycleOwner> appLifecycleOwnerProvider) {
        this.notificationManagerProvider = notificationManagerProvider;
        this.repositoryProvider = repositoryProvider;
        this.translatorProvider = translatorProvider;
        this.appLifecycleOwnerProvider = appLifecycleOwnerProvider;
    }

    public static ConsentViewModelFactory create(InjectionProvider<NotificationManagerCompat> notificationManagerProvider, InjectionProvider<ConsentManager> repositoryProvider, InjectionProvider<Translator> translatorProvider, InjectionProvider<LifecycleOwner> appLifecycleOwnerProvider) {
        return new ConsentViewModelFactory(notificationManagerProvider, repositoryProvider, translatorProvider, appLifecycleOwnerProvider);
    }

    /**
     * Static, so a caller holding already-resolved dependencies can build the view model without
     * any providers; the argument order matches the ConsentViewModel constructor.
     */
    public static ConsentViewModel newInstance(NotificationManagerCompat notificationManager, ConsentManager repository, Translator translator, LifecycleOwner appLifecycleOwner) {
        return new ConsentViewModel(notificationManager, repository, translator, appLifecycleOwner);
    }

    @Override
    public ConsentViewModel get() {
        // Providers are resolved left to right in argument order, so any side effects of their
        // get() calls happen in that order, and a throwing provider stops the build before the
        // constructor runs.
        return newInstance(notificationManagerProvider.get(), repositoryProvider.get(), translatorProvider.get(), appLifecycleOwnerProvider.get());
    }
}
