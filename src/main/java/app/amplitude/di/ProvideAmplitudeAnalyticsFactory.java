/*
 * Produces a SessionInitializer by resolving a UserDataProvider, a TvApiService, a
 * SessionRepository and an ErrorResponseLogger, then passing them in that order to
 * module.provideAmplitudeRepository. get() resolves the four providers and delegates to the static
 * provideAmplitudeAnalytics, which routes the module's result through
 * Preconditions2.checkProvidesResult and returns what that gives back. The static method also
 * serves callers that already hold the four objects. Its TvApiService and ErrorResponseLogger
 * inputs have the types that two sibling factories in this package return.
 */
package app.amplitude.di;

import app.amplitude.logging.ErrorResponseLogger;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

import app.norvator.tv.norvator.model.account.UserDataProvider;

import app.amplitude.SessionInitializer;
import app.amplitude.SessionRepository;
import app.amplitude.TvApiService;

public final class ProvideAmplitudeAnalyticsFactory implements InjectionProvider<SessionInitializer> {
    private final AmplitudeModule module;

    private final InjectionProvider<UserDataProvider> userDataProvider;

    private final InjectionProvider<TvApiService> amplitudeApiProvider;

    /**
     * Typed SessionRepository though named amplitudeData. It fills the third argument of the module
     * call.
     */
    private final InjectionProvider<SessionRepository> amplitudeDataProvider;

    private final InjectionProvider<ErrorResponseLogger> errorResponseLoggerProvider;

    /**
     * Private, so create is the entry point; it stores the providers without resolving any, so no
     * dependency is built until get().
     */
    private ProvideAmplitudeAnalyticsFactory(AmplitudeModule module,
            InjectionProvider<UserDataProvider> userDataProvider,
            InjectionProvider<TvApiService> amplitudeApiProvider,
            InjectionProvider<SessionRepository> amplitudeDataProvider,
            InjectionProvider<ErrorResponseLogger> errorResponseLoggerProvider) {
        this.module = module;
        this.userDataProvider = userDataProvider;
        this.amplitudeApiProvider = amplitudeApiProvider;
        this.amplitudeDataProvider = amplitudeDataProvider;
        this.errorResponseLoggerProvider = errorResponseLoggerProvider;
    }

    public static ProvideAmplitudeAnalyticsFactory create(AmplitudeModule module,
            InjectionProvider<UserDataProvider> userDataProvider,
            InjectionProvider<TvApiService> amplitudeApiProvider,
            InjectionProvider<SessionRepository> amplitudeDataProvider,
            InjectionProvider<ErrorResponseLogger> errorResponseLoggerProvider) {
        return new ProvideAmplitudeAnalyticsFactory(module, userDataProvider, amplitudeApiProvider, amplitudeDataProvider, errorResponseLoggerProvider);
    }

    public static SessionInitializer provideAmplitudeAnalytics(AmplitudeModule module, UserDataProvider userDataProvider, TvApiService amplitudeApi, SessionRepository amplitudeData, ErrorResponseLogger errorResponseLogger) {
        return Preconditions2.checkProvidesResult(module.provideAmplitudeRepository(userDataProvider, amplitudeApi, amplitudeData, errorResponseLogger));
    }

    @Override
    public SessionInitializer get() {
        // Java evaluates these arguments left to right, so the user data is resolved first, and an
        // exception from any provider stops the ones after it.
        return provideAmplitudeAnalytics(module, userDataProvider.get(), amplitudeApiProvider.get(), amplitudeDataProvider.get(), errorResponseLoggerProvider.get());
    }
}
