package app.player.di;

import app.norvator.tv.norvator.playback.exo2.TrackProvider;
import trackselection.TrackSelectionController;

/**
 * Supplies a TrackProvider from a TrackSelectionController via
 * PlayerSessionFactory.createTrackProvider. PlayerFactory takes the TrackProvider type as one of
 * its inputs.
 */
public final class TrackProviderFactory implements P5.f_2<TrackProvider> {
    private final PlayerSessionFactory module;
    private final P5.f_2<TrackSelectionController> trackSelectionControllerProvider;

    private TrackProviderFactory(PlayerSessionFactory module, P5.f_2<TrackSelectionController> trackSelectionControllerProvider) {
        this.module = module;
        this.trackSelectionControllerProvider = trackSelectionControllerProvider;
    }

    public static TrackProviderFactory createTrackProvider(PlayerSessionFactory module, P5.f_2<TrackSelectionController> trackSelectionControllerProvider) {
        return new TrackProviderFactory(module, trackSelectionControllerProvider);
    }

    public static TrackProvider provideTrackProvider(PlayerSessionFactory module, TrackSelectionController trackSelectionController) {
        return P5.e.e(module.createTrackProvider(trackSelectionController));
    }

    @Override
    public TrackProvider get() {
        // The selection controller is fetched anew on each get().
        return provideTrackProvider(module, trackSelectionControllerProvider.get());
    }
}
