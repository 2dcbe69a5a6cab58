/*
 * Supplies a TrackManager from PlayerModule.trackSelectionController, fed by the Application, a
 * resolution-visibility flag, a TrackSelector2 and a StatsControllerProvider. get() resolves the
 * four providers in that order, unboxes the flag, and routes the module's result through
 * Preconditions2.checkProvidesResult. The flag is the Boolean type FlagProvider supplies and the
 * stats controller the type PlayerStatsControllerProvider supplies.
 */
package app.player.di;

import android.app.Application;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.media.tracks.TrackSelector2;
import app.media.tracks2.TrackManager;

public final class TrackSelectionProvider implements InjectionProvider {
    private final PlayerModule module;
    private final InjectionProvider<Application> applicationProvider;
    /**
     * Boxed Boolean provider; get() calls booleanValue() on its result, so a null from it throws
     * NullPointerException before the module is reached.
     */
    private final InjectionProvider<Boolean> shouldShowResolutionProvider;
    /**
     * Yields a TrackSelector2, passed to the module as trackHelper.
     */
    private final InjectionProvider<TrackSelector2> trackHelperProvider;
    private final InjectionProvider<StatsControllerProvider> statsControllerProvider;

    private TrackSelectionProvider(PlayerModule module, InjectionProvider<Application> applicationProvider, InjectionProvider<Boolean> shouldShowResolutionProvider, InjectionProvider<TrackSelector2> trackHelperProvider, InjectionProvider<StatsControllerProvider> statsControllerProvider) {
        this.module = module;
        this.applicationProvider = applicationProvider;
        this.shouldShowResolutionProvider = shouldShowResolutionProvider;
        this.trackHelperProvider = trackHelperProvider;
        this.statsControllerProvider = statsControllerProvider;
    }

    public static TrackSelectionProvider create(PlayerModule module, InjectionProvider<Application> applicationProvider, InjectionProvider<Boolean> shouldShowResolutionProvider, InjectionProvider<TrackSelector2> trackHelperProvider, InjectionProvider<StatsControllerProvider> statsControllerProvider) {
        return new TrackSelectionProvider(module, applicationProvider, shouldShowResolutionProvider, trackHelperProvider, statsControllerProvider);
    }

    /**
     * Takes the flag as a primitive, so callers of this static form pass an already-unboxed value.
     */
    public static TrackManager provideTrackSelection(PlayerModule module, Application application, boolean shouldShowResolution, TrackSelector2 trackHelper, StatsControllerProvider statsController) {
        return Preconditions2.checkProvidesResult(module.trackSelectionController(application, shouldShowResolution, trackHelper, statsController));
    }

    @Override
    public TrackManager get() {
        return provideTrackSelection(module, applicationProvider.get(), shouldShowResolutionProvider.get().booleanValue(), trackHelperProvider.get(), statsControllerProvider.get());
    }
}
