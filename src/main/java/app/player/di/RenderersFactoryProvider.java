/*
 * Supplies a media3 DefaultRenderersFactory by resolving the Application and passing it to
 * PlayerModule.renderersFactory, with the result routed through
 * Preconditions2.checkProvidesResult; ExoPlayerFactory2 takes a DefaultRenderersFactory as one of
 * its inputs.
 */
package app.player.di;

import android.app.Application;

import androidx.media3.exoplayer.DefaultRenderersFactory;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class RenderersFactoryProvider implements InjectionProvider {
    private final PlayerModule module;
    private final InjectionProvider<Application> applicationProvider;

    private RenderersFactoryProvider(PlayerModule module, InjectionProvider<Application> applicationProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
    }

    public static RenderersFactoryProvider create(PlayerModule module, InjectionProvider<Application> applicationProvider) {
        return new RenderersFactoryProvider(module, applicationProvider);
    }

    public static DefaultRenderersFactory provideRenderersFactory(PlayerModule module, Application application) {
        return Preconditions2.checkProvidesResult(module.renderersFactory(application));
    }

    @Override
    public DefaultRenderersFactory get() {
        // The Application is resolved and the module called on every get(), so any reuse of the
        // renderers factory is up to the module.
        return provideRenderersFactory(module, applicationProvider.get());
    }
}
