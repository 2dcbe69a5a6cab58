/*
 * Supplies a MapFlowDelegate from the module's createDownloadMapState, which takes no inputs.
 * get() forwards to the static provideDownloadSettings, whose result passes through
 * Preconditions2.checkProvidesResult; nothing is cached, so each get() calls the module again.
 */
package app.download2;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;
import app.userdata.MapFlowDelegate;

public final class DownloadSettingsProvider implements InjectionProvider<MapFlowDelegate> {
    private final DownloadToGoModule module;

    private DownloadSettingsProvider(DownloadToGoModule module) {
        this.module = module;
    }

    public static DownloadSettingsProvider create(DownloadToGoModule module) {
        return new DownloadSettingsProvider(module);
    }

    public static MapFlowDelegate provideDownloadSettings(DownloadToGoModule downloadModule) {
        return Preconditions2.checkProvidesResult(downloadModule.createDownloadMapState());
    }

    @Override
    public MapFlowDelegate get() {
        return provideDownloadSettings(module);
    }
}
