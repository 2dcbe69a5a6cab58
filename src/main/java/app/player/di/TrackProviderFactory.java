/*
 * Turns a TrackManager into a TrackProvider via PlayerSessionFactory.createTrackProvider. get()
 * resolves the TrackManager and calls the static provideTrackProvider, which returns the module
 * result through Preconditions2.checkProvidesResult. PlayerFactory takes a TrackProvider provider
 * as one of its inputs.
 */
package app.player.di;

import app.norvator.tv.norvator.playback.exo2.TrackProvider;
import app.media.tracks2.TrackManager;
import app.di.runtime.Preconditions2;
import app.di.runtime.InjectionProvider;

public final class TrackProviderFactory implements InjectionProvider<TrackProvider> {
    private final PlayerSessionFactory module;
    /**
     * Typed TrackManager under the name trackSelectionController; it is the only argument that
     * createTrackProvider receives.
     */
    private final InjectionProvider<TrackManager> trackSelectionControllerProvider;

    private TrackProviderFactory(PlayerSessionFactory module, InjectionProvider<TrackManager> trackSelectionControllerProvider) {
        this.module = module;
        this.trackSelectionControllerProvider = trackSelectionControllerProvider;
    }

    public static TrackProviderFactory createTrackProvider(PlayerSessionFactory module, InjectionProvider<TrackManager> trackSelectionControllerProvider) {
        return new TrackProviderFactory(module, trackSelectionControllerProvider);
    }

    public static TrackProvider provideTrackProvider(PlayerSessionFactory module, TrackManager trackSelectionController) {
        return Preconditions2.checkProvidesResult(module.createTrackProvider(trackSelectionController));
    }

    @Override
    public TrackProvider get() {
        return provideTrackProvider(module, trackSelectionControllerProvider.get());
    }
}
