/*
 * Supplies a TrackSelectorProvider by resolving a TrackManager and passing it to
 * PlayerModule.trackController, with the result routed through Preconditions2.checkProvidesResult.
 * It links the two track types: TrackManager is what TrackSelectionProvider yields, and
 * TrackSelectorProvider is what ExoPlayerFactory2 takes.
 */
package app.player.di;

import app.player.bitrate.TrackSelectorProvider;
import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.media.tracks2.TrackManager;

public final class TrackControllerProvider implements InjectionProvider {
    private final PlayerModule module;
    /**
     * Yields a TrackManager despite the trackSelectionController name; resolved again on every
     * get().
     */
    private final InjectionProvider<TrackManager> trackSelectionControllerProvider;

    private TrackControllerProvider(PlayerModule module, InjectionProvider<TrackManager> trackSelectionControllerProvider) {
        this.module = module;
        this.trackSelectionControllerProvider = trackSelectionControllerProvider;
    }

    public static TrackControllerProvider create(PlayerModule module, InjectionProvider<TrackManager> trackSelectionControllerProvider) {
        return new TrackControllerProvider(module, trackSelectionControllerProvider);
    }

    public static TrackSelectorProvider provideTrackController(PlayerModule module, TrackManager trackManager) {
        return Preconditions2.checkProvidesResult(module.trackController(trackManager));
    }

    @Override
    public TrackSelectorProvider get() {
        return provideTrackController(module, trackSelectionControllerProvider.get());
    }
}
