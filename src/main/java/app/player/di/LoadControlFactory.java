/*
 * Supplies the media3 LoadControl from PlayerModule.loadControl(), called anew on each get() with
 * no other inputs and its result passed through Preconditions2.checkProvidesResult;
 * ExoPlayerFactory2 takes this type as its load control.
 */
package app.player.di;

import androidx.media3.exoplayer.LoadControl;

import app.di.runtime.InjectionProvider;
import app.di.runtime.Preconditions2;

public final class LoadControlFactory implements InjectionProvider {
    private final PlayerModule module;

    private LoadControlFactory(PlayerModule module) {
        this.module = module;
    }

    public static LoadControlFactory create(PlayerModule module) {
        return new LoadControlFactory(module);
    }

    public static LoadControl provideLoadControl(PlayerModule module) {
        return Preconditions2.checkProvidesResult(module.loadControl());
    }

    @Override
    public LoadControl get() {
        return provideLoadControl(module);
    }
}
