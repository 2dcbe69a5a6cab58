/*
 * Builds a MirrorPlayerProvider from five dependencies, each held behind its own
 * InjectionProvider. create stores the providers. get resolves all five and hands them to
 * newInstance, which calls the MirrorPlayerProvider constructor. Nothing is cached, so every get
 * call builds a new MirrorPlayerProvider.
 */
package app.cast4;

import app.di.runtime.InjectionProvider;

import android.app.Application;

import com.google.android.gms.cast.framework.CastContext;

import cast.CastPlayer;
import app.config2.FeatureConfig;
import app.cast.factory.ChromecastCastView;

/**
 * Builds a {@link MirrorPlayerProvider} from the injected providers.
 */
public final class MirrorPlayerProviderFactory implements InjectionProvider {
    /**
     * Named for a mirror handler, but it supplies the CastPlayer, the first constructor argument.
     */
    private final InjectionProvider<CastPlayer> mirrorHandlerProvider;
    private final InjectionProvider<Application> applicationProvider;
    private final InjectionProvider<CastContext> castContextProvider;
    /**
     * Supplies the FeatureConfig, the fourth constructor argument.
     */
    private final InjectionProvider<FeatureConfig> flavorConstantsProvider;
    /**
     * Supplies the ChromecastCastView, which is passed last to the constructor.
     */
    private final InjectionProvider<ChromecastCastView> chromecastPlayerControllerProvider;

    /**
     * Private, so instances come only through create.
     */
    private MirrorPlayerProviderFactory(InjectionProvider<CastPlayer> mirrorHandlerProvider, InjectionProvider<Application> applicationProvider, InjectionProvider<CastContext> castContextProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<ChromecastCastView> chromecastPlayerControllerProvider) {
        this.mirrorHandlerProvider = mirrorHandlerProvider;
        this.applicationProvider = applicationProvider;
        this.castContextProvider = castContextProvider;
        this.flavorConstantsProvider = flavorConstantsProvider;
        this.chromecastPlayerControllerProvider = chromecastPlayerControllerProvider;
    }

    /**
     * The providers are asked left to right, in field order, so one that throws leaves the later
     * ones unasked. Whether the Application or CastContext is the same object across calls depends
     * on each provider.
     */
    @Override
    public MirrorPlayerProvider get() {
        return newInstance(mirrorHandlerProvider.get(), applicationProvider.get(), castContextProvider.get(), flavorConstantsProvider.get(), chromecastPlayerControllerProvider.get());
    }

    /**
     * Only stores the providers; none of them is resolved until get is called.
     */
    public static MirrorPlayerProviderFactory create(InjectionProvider<CastPlayer> mirrorHandlerProvider, InjectionProvider<Application> applicationProvider, InjectionProvider<CastContext> castContextProvider, InjectionProvider<FeatureConfig> flavorConstantsProvider, InjectionProvider<ChromecastCastView> chromecastPlayerControllerProvider) {
        // The factory holds no result, so one factory can serve any number of get calls.
        return new MirrorPlayerProviderFactory(mirrorHandlerProvider, applicationProvider, castContextProvider, flavorConstantsProvider, chromecastPlayerControllerProvider);
    }

    /**
     * Lets callers that already hold the five dependencies build the result without providers;
     * arguments go to the constructor in the same order.
     */
    public static MirrorPlayerProvider newInstance(CastPlayer mirrorHandler, Application application, CastContext castContext, FeatureConfig flavorConstants, ChromecastCastView chromecastPlayerController) {
        return new MirrorPlayerProvider(mirrorHandler, application, castContext, flavorConstants, chromecastPlayerController);
    }
}
